/*
 * Renders a contact's profile screen as the content of one lazy-list item. It draws a top bar, a
 * centred header, optional cards for an active signal, an incoming call signal and a reminder, two
 * rows of actions and the latest call note. The secure-mode flag runs through the layout: it swaps
 * the reminder and favourite buttons for a lock icon, disables WhatsApp and Share and hides the
 * call note. The action classes also check it when tapped and report a block message through
 * onFeatureInfo instead of acting. Each action is a small class implementing () -> Unit, so it can
 * be passed wherever a click lambda is expected.
 */
package app.quarodex

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Article
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.PhoneCallback
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.core.realtime.LiveCard
import app.quarodex.core.telecom.CountryResolver
import app.quarodex.core.telecom.RouteOption
import app.quarodex.ui.theme.fonaTeal

/**
 * Declared as an extension on LazyItemScope, so it is called from inside a lazy list item block.
 * Apart from the country lookup and the latest call note, which are fetched through context during
 * composition, all data comes in as parameters and every user action goes back out through the
 * callbacks.
 */
@Composable
internal fun LazyItemScope.ContactProfileItemContent(
    onBack: () -> Unit,
    secureMode: Boolean,
    onReminder: () -> Unit,
    onFavourite: () -> Unit,
    bellPriority: ReminderPriority?,
    favourite: Boolean,
    displayName: String,
    networkDisplayName: String?,
    card: LiveCard?,
    contact: ContactEntry,
    context: Context,
    activeSignal: String,
    incomingCallSignal: CallSignalItem?,
    reminder: CallReminder?,
    best: RouteOption?,
    onCallRoute: (RouteOption) -> Unit,
    whatsappTarget: String,
    onSignal: () -> Unit,
    onVoice: () -> Unit,
    onFeatureInfo: (String) -> Unit,
    onCallMeBack: () -> Unit,
) {
    // statusBarsPadding keeps the bar clear of the system status bar, and the weighted spacer
    // pushes the trailing buttons to the right edge.
    Row(Modifier.fillMaxWidth().statusBarsPadding().padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
        TextButton(onBack) { BackButtonLabel(secureMode) }
        Spacer(Modifier.weight(1f))
        // In secure mode the reminder and favourite buttons are replaced by a lock icon that
        // cannot be clicked, so neither can be changed from this screen.
        if (!secureMode) {
            IconButton(onReminder) { ReminderBellIcon(bellPriority) }
            IconButton(onFavourite) { FavouriteIcon(favourite) }
        } else {
            Icon(Icons.Outlined.Lock, "Protected contact", Modifier.padding(end = 12.dp), tint = fonaTeal)
        }
    }
    Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Avatar(displayName, 108, false)
        Spacer(Modifier.height(16.dp))
        Text(displayName, fontSize = 30.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        networkDisplayName?.let { Text("$it | 4NA", color = fonaTeal, textAlign = TextAlign.Center) }
        // Blank parts are dropped before joining with " | ", so a title with a blank company shows
        // only the title, with no separator; when both are blank the line is skipped.
        if (card != null && (card.title.isNotBlank() || card.company.isNotBlank())) {
            Text(
                listOfNotNull(card.title.takeIf { it.isNotBlank() }, card.company.takeIf { it.isNotBlank() }).joinToString(" | "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )
        }
        // An empty phone still produces a line, showing the fallback text instead.
        Text(contact.phone.ifBlank { "No phone number" }, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // When resolve returns null, no country line is drawn.
        CountryResolver.resolve(context, contact.phone)?.let {
            Text(it.name, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        }
        if (contact.on4na) {
            Spacer(Modifier.height(8.dp))
            // The chip's onClick is empty, so it acts as a status badge rather than a button.
            AssistChip(onClick = {}, label = { Text("On 4NA") }, leadingIcon = { Icon(Icons.Filled.CheckCircle, null, Modifier.size(18.dp)) })
        }
        // The comparison is exact and case-sensitive: any other value, such as "available" in
        // lower case, still shows the active signal card.
        if (activeSignal != "Available") {
            Spacer(Modifier.height(10.dp))
            GlassSurface(Modifier.fillMaxWidth(), RoundedCornerShape(18.dp), accent = MaterialTheme.colorScheme.tertiary) {
                ActiveSignalContent(activeSignal, card)
            }
        }
        incomingCallSignal?.let { signal ->
            Spacer(Modifier.height(10.dp))
            // The level derived from the signal text sets both the card accent here and the icon
            // tint in SignalContent, so the two colours always match. Tapping the card calls
            // onReminder.
            val signalLevel = signalPriority(signal.text)
            GlassSurface(Modifier.fillMaxWidth(), RoundedCornerShape(18.dp), onReminder, reminderPriorityColor(signalLevel)) {
                SignalContent(signalLevel, signal)
            }
        }
        reminder?.let { item ->
            Spacer(Modifier.height(10.dp))
            // The reminder card is tinted by the reminder's own priority and, like the signal
            // card, opens onReminder when tapped.
            GlassSurface(Modifier.fillMaxWidth(), RoundedCornerShape(18.dp), onReminder, reminderPriorityColor(item.priority)) {
                ReminderContent(item)
            }
        }
        Spacer(Modifier.height(22.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // Call is enabled only when a best route exists. remember, keyed on best and
            // onCallRoute, keeps the same action instance until either input changes.
            ProfileAction(Icons.Filled.Call, "Call", best != null, remember(best, onCallRoute) { CallRouteAction(best, onCallRoute) })
            // WhatsApp is enabled only for a non-blank target outside secure mode. The action
            // still checks secure mode itself when invoked.
            ProfileAction(Icons.Outlined.ChatBubbleOutline, "WhatsApp", whatsappTarget.isNotBlank() && !secureMode, WhatsAppAction(secureMode, onFeatureInfo, context, whatsappTarget))
            // Signal is enabled only for contacts flagged on4na, matching the chip shown above.
            ProfileAction(Icons.Outlined.Notifications, "Signal", contact.on4na, onSignal)
            ProfileAction(Icons.Filled.Mic, "Voice", true, onVoice)
            // Share is disabled in secure mode, and ShareAction repeats the check, so a tap that
            // still reaches it shows the block message.
            ProfileAction(Icons.Outlined.Share, "Share", !secureMode, ShareAction(secureMode, onFeatureInfo, context, contact))
        }
        Spacer(Modifier.height(12.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Both small actions take weight 1f, so they split the row's width equally.
            SmallHubAction(Icons.Outlined.PhoneCallback, "Call back", Modifier.weight(1f), remember(onCallMeBack) { CallBackAction(onCallMeBack) })
            // SmallHubAction takes no enabled flag, so Copy stays tappable in secure mode and
            // depends on CopyAction's own check to refuse.
            SmallHubAction(Icons.Outlined.ContentCopy, "Copy", Modifier.weight(1f), CopyAction(secureMode, context, contact, onFeatureInfo))
        }
        // Call notes stay hidden in secure mode.
        if (!secureMode) {
            // latestFor returns null when no note exists for the phone, and then no note card or
            // spacer is drawn.
            CallNoteStore(context).latestFor(contact.phone)?.let { note ->
                Spacer(Modifier.height(12.dp))
                GlassSurface(Modifier.fillMaxWidth(), RoundedCornerShape(16.dp)) { LastCallNoteContent(note) }
            }
        }
    }
}

@Composable
private fun BackButtonLabel(secure: Boolean) {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
    // The label names the screen the back button returns to, "Secure" or "People", depending on
    // the mode.
    Text(if (secure) "Secure" else "People", Modifier.padding(start = 6.dp))
}

@Composable
private fun ActiveSignalContent(signal: String, card: LiveCard?) {
    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Icon(Icons.Filled.CheckCircle, "Connected", tint = MaterialTheme.colorScheme.tertiary)
        // The weight lets the text column take all the width left after the icon.
        Column(Modifier.weight(1f)) {
            Text(signal, fontWeight = FontWeight.Bold)
            // The line under the signal says until when it holds; a signal with no end time has no
            // line.
            card?.callSignalUntil?.takeIf { it > 0 }?.let { Text(formatSignalUntil(it), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp) }
        }
    }
}

@Composable
private fun SignalContent(priority: ReminderPriority, item: CallSignalItem) {
    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Icon(Icons.Filled.Notifications, "Signal", tint = reminderPriorityColor(priority))
        // Long signal text is capped at two lines and ends with an ellipsis. The weight keeps it
        // from pushing the icon out of the row.
        Text(item.text, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
    }
}

@Composable
private fun ReminderContent(reminder: CallReminder) {
    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Icon(Icons.Filled.Notifications, "Reminder", tint = reminderPriorityColor(reminder.priority))
        Column(Modifier.weight(1f)) {
            Text(reminder.note, fontWeight = FontWeight.Bold)
            // The second line joins the priority label and the formatted due time with " - ".
            Text("${reminderPriorityLabel(reminder.priority)} - ${formatReminderWhen(reminder.dueAt)}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
    }
}

/**
 * Wraps the route callback so a tap while best is null does nothing. The Call button is also
 * disabled in that case.
 */
private class CallRouteAction(private val best: RouteOption?, private val onCallRoute: (RouteOption) -> Unit) : () -> Unit {
    override fun invoke() {
        best?.let(onCallRoute)
    }
}

/**
 * In secure mode the block message is reported and the method returns before any launch. When
 * whatsAppUri returns null, nothing is started.
 */
private class WhatsAppAction(private val secure: Boolean, private val onFeatureInfo: (String) -> Unit, private val context: Context, private val target: String) : () -> Unit {
    override fun invoke() {
        if (secure) { onFeatureInfo(SecuritySurface.WHATSAPP_BLOCK_MESSAGE); return }
        whatsAppUri(target)?.let(context::startActivity)
    }
}

private class ShareAction(private val secure: Boolean, private val onFeatureInfo: (String) -> Unit, private val context: Context, private val contact: ContactEntry) : () -> Unit {
    override fun invoke() {
        if (secure) { onFeatureInfo(SecuritySurface.BLOCK_MESSAGE); return }
        // The chooser's subject is the contact name. The body is the name alone when the phone is
        // blank, otherwise the name and phone on two lines, for example "Name\n123".
        context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, contact.name).putExtra(Intent.EXTRA_TEXT, if (contact.phone.isBlank()) contact.name else "${contact.name}\n${contact.phone}"), "Share contact"))
    }
}

private class CallBackAction(private val onCallMeBack: () -> Unit) : () -> Unit {
    /**
     * Forwards straight to onCallMeBack. The call site remembers the instance keyed on that
     * callback.
     */
    override fun invoke() = onCallMeBack()
}

private class CopyAction(private val secure: Boolean, private val context: Context, private val contact: ContactEntry, private val onFeatureInfo: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        if (secure) { onFeatureInfo(SecuritySurface.BLOCK_MESSAGE); return }
        // The phone is copied, or the name when the phone is blank. The confirmation always names
        // the contact.
        copyToClipboard(context, contact.phone.ifBlank { contact.name }, "Copied ${contact.name}.")
    }
}
