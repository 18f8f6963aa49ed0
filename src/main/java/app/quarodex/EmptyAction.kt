/*
 * Shared no-argument callback singleton that does nothing when invoked.
 */
package app.quarodex

internal object EmptyAction : () -> Unit { override fun invoke() = Unit }
