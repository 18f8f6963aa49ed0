/*
 * Renders one lazy-list item: a bold heading naming the contact, then one of two bodies. A
 * non-null `best` is shown as a RouteCard whose click passes that route to `onCallRoute`. A null
 * `best` is shown as a full-width rounded surface wrapping the contact's surface content.
 */
package app.quarodex

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.core.telecom.RouteOption

// Lazy list item showing the recommended route, or a fallback card when there is none.
internal class ContactProfileBestRouteItem(
    private val displayName: String,
    private val best: RouteOption?,
    private val onCallRoute: (RouteOption) -> Unit,
    private val contact: ContactEntry,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
                    Text(
                        text = "Best way to reach $displayName",
                        modifier = Modifier.padding(start = 20.dp, top = 28.dp, bottom = 8.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // `best` is a private val, so the compiler smart-casts it to non-null inside
                    // this branch.
                    if (best != null) {
                        // The remember keys are `onCallRoute` and `best`, so the click lambda is
                        // rebuilt only when either changes and RouteCard gets the same instance
                        // across recompositions.
                        RouteCard(best, true, remember(onCallRoute, best) { { onCallRoute(best) } })
                    } else {
                        Surface(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                            shape = RoundedCornerShape(18.dp),
                            color = MaterialTheme.colorScheme.surfaceVariant,
                        ) {
                            // Reached only when there is no recommended route.
                            ContactSurfaceContent(contact)
                        }
                    }
    }
}
