/*
 * Callback whose invoke does nothing, leaving all state unchanged.
 */
package app.quarodex

internal class NoOpAction : () -> Unit {
    override fun invoke() {

    }
}
