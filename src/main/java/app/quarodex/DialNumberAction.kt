package app.quarodex

/** Dials the number's bare digits. */
internal class DialNumberAction(
    private val onDial: (String) -> Unit,
    private val number: EmergencyNumber,
) : () -> Unit {
    override fun invoke() { onDial(number.dialValue) }
}
