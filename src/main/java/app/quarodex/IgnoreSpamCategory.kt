/*
 * Callback accepting a spam category and discarding it without any effect.
 */
package app.quarodex

internal object IgnoreSpamCategory : (SpamCategory) -> Unit { override fun invoke(category: SpamCategory) = Unit }
