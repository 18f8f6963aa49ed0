/*
 * Renders the body of the live contact card: a header row with an icon, a title and a status
 * label, then four profile rows read from the optional card, then a hint when details are missing.
 * Every value comes from the parameters, and nothing is kept between recompositions.
 */
package app.quarodex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContactPage
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.quarodex.core.realtime.LiveCard
import app.quarodex.ui.theme.FonaTeal

@Composable
internal fun LiveCardGlassContent(
    card: LiveCard?,
    links: List<LiveCardLink>,
    contact: ContactEntry,
) {
    Column(Modifier.padding(18.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Outlined.ContactPage, null, tint = FonaTeal)
            Spacer(Modifier.width(9.dp))
            Text("Live contact identity", fontWeight = FontWeight.Bold)
            // This weighted spacer takes up the leftover row width, which pushes the status label
            // to the right edge.
            Spacer(Modifier.weight(1f))
            // A non-null card shows "4NA" in the teal accent, and a null card shows "NOT SET UP"
            // in the outline colour.
            Text(if (card != null) "4NA" else "NOT SET UP", color = if (card != null) FonaTeal else MaterialTheme.colorScheme.outline, fontSize = 9.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(14.dp))
        // The safe call plus orEmpty turns a missing card or a missing field into an empty string,
        // so each of the four rows is always drawn.
        ProfileInfoRow("Company", card?.company.orEmpty())
        ProfileInfoRow("Role / title", card?.title.orEmpty())
        ProfileInfoRow("Bio", card?.bio.orEmpty())
        ProfileInfoRow("Location", card?.location.orEmpty())
        // Hint shown when there is no card or one of its links has no value
        if (card == null || links.any { it.value.isBlank() }) {
            Spacer(Modifier.height(10.dp))
            // The contact.on4na flag picks the message: true gives the incomplete-profile text,
            // and false gives the not-yet-published text.
            Text(
                if (contact.on4na) "Profile incomplete | missing details are shown so this contact can be encouraged to update their 4NA Card." else "This contact has not published a 4NA Card yet. Missing profile details are shown as Not available.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
            )
        }
    }
}
