/*
 * Accepts strings of 8 to 24 characters inclusive: 8 passes, 7 and 25 fail.
 */
package app.quarodex

internal object IsVoucherLengthCandidate : (String) -> Boolean {
    override fun invoke(value: String): Boolean =
        value.length in 8..24
}
