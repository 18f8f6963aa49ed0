/*
 * Returns the id of the given RecentCall, widened to Any.
 */
package app.quarodex

internal object RecentCallIdSelector : Function1<RecentCall, Any> {
    override fun invoke(it: RecentCall): Any = it.id
}
