/*
 * Stateless singleton callback whose invocation has no effect at all.
 */
package app.quarodex

internal object IdleAction : () -> Unit { override fun invoke() = Unit }
