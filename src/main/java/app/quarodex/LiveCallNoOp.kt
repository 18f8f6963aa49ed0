/*
 * Singleton zero-argument callback that does nothing, for use wherever a () -> Unit is required.
 */
package app.quarodex

object LiveCallNoOp : () -> Unit {
    override fun invoke() = Unit
}
