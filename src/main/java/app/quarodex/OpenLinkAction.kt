/*
 * Wraps a link in a click callback that opens it through openLiveCardLink, using its label and
 * value.
 */
package app.quarodex

import android.content.Context

internal fun OpenLinkAction(context: Context, link: LiveCardLink): () -> Unit {
    return {
        openLiveCardLink(context, link.label, link.value)
    }
}
