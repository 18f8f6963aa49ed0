/*
 * No-argument callback that hands the contact and the number 999 to onDial.
 */
package app.quarodex

internal class DialEmergency999Action(
    private val emergencyContact: EmergencyContact,
    private val onDial: (EmergencyContact, String) -> Unit,
) : () -> Unit {
    override fun invoke() { onDial(emergencyContact, "999") }
}
