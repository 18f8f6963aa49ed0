package app.quarodex

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.PlayCircle
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material.icons.outlined.Tag
import androidx.compose.material.icons.outlined.Work
import app.quarodex.core.realtime.LiveCard

/**
 * The contact links of a 4NA card, in a fixed order. Blank values are kept, so the profile can show
 * which ones are missing; with no card every value is blank.
 */
internal fun liveCardLinks(card: LiveCard?): List<LiveCardLink> = listOf(
    LiveCardLink("Email", card?.email.orEmpty(), Icons.Outlined.Email),
    LiveCardLink("Website", card?.website.orEmpty(), Icons.Outlined.Language),
    LiveCardLink("WhatsApp", card?.whatsapp.orEmpty(), Icons.Outlined.Chat),
    LiveCardLink("LinkedIn", card?.linkedin.orEmpty(), Icons.Outlined.Work),
    LiveCardLink("Instagram", card?.instagram.orEmpty(), Icons.Outlined.PhotoCamera),
    LiveCardLink("Facebook", card?.facebook.orEmpty(), Icons.Outlined.Public),
    LiveCardLink("X", card?.xProfile.orEmpty(), Icons.Outlined.Tag),
    LiveCardLink("TikTok", card?.tiktok.orEmpty(), Icons.Outlined.Link),
    LiveCardLink("YouTube", card?.youtube.orEmpty(), Icons.Outlined.PlayCircle),
)
