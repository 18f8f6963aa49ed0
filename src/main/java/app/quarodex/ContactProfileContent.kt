/*
 * Builds the scrolling body of a contact profile as a single LazyColumn, handed to a scaffold as
 * its content lambda. The rows appear in a fixed order: header, live card, links, then either a
 * restore panel (secure mode) or a block panel (a non-blank phone number), then the best route,
 * the remaining routes and the history. Every action is forwarded to callbacks from the caller.
 * The one piece of state it writes is the shared showSpamReport flag, which
 * ContactProfileSpamReportDismiss later clears.
 */
package app.quarodex

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.core.realtime.LiveCard
import app.quarodex.core.telecom.RouteOption
import app.quarodex.ui.theme.HonestAmber
import app.quarodex.ui.theme.InkSecondary
import app.quarodex.ui.theme.Teal
import app.quarodex.ui.theme.fonaRed

/**
 * Scaffold content of ContactProfileScreen: the profile's lazy list.
 */
internal class ContactProfileContent(
    val secureMode: Boolean,
    val contact: ContactEntry,
    val routes: List<RouteOption>,
    val history: List<ContactHistoryItem>,
    val onBack: (() -> Unit),
    val onReminder: (() -> Unit),
    val onFavourite: (() -> Unit),
    val onCallRoute: ((RouteOption) -> Unit),
    val onRestoreFromSecure: (() -> Unit),
    val undercoverOffline: Boolean,
    val onUndercoverChange: ((Boolean) -> Unit),
    val onBlockToggle: (() -> Unit),
    val showSpamReport: MutableState<Boolean>,
    val bellPriority: ReminderPriority?,
    val favourite: Boolean,
    val blocked: Boolean,
    val reportCount: Int,
    val displayName: String,
    val networkDisplayName: String?,
    val card: LiveCard?,
    val links: List<LiveCardLink>,
    val context: Context,
    val activeSignal: String,
    val incomingCallSignal: CallSignalItem?,
    val reminder: CallReminder?,
    val best: RouteOption?,
    val whatsappTarget: String,
    val onSignal: (() -> Unit),
    val onVoice: (() -> Unit),
    val onFeatureInfo: ((String) -> Unit),
    val onCallMeBack: (() -> Unit),
): @Composable (PaddingValues) -> Unit {
  @Composable
  override fun invoke(padding: PaddingValues) {
    // The scaffold's padding is applied as an outer modifier so content clears its bars. The
    // separate 30dp bottom content padding only adds scrollable space after the last row.
    LazyColumn(
              contentPadding = PaddingValues(bottom = 30.dp),
              modifier = Modifier.fillMaxSize().padding(padding),
          ) {
            // Header
            item { ContactProfileItemContent(onBack = onBack, secureMode = secureMode, onReminder = onReminder, onFavourite = onFavourite, bellPriority = bellPriority, favourite = favourite, displayName = displayName, networkDisplayName = networkDisplayName, card = card, contact = contact, context = context, activeSignal = activeSignal, incomingCallSignal = incomingCallSignal, reminder = reminder, best = best, onCallRoute = onCallRoute, whatsappTarget = whatsappTarget, onSignal = onSignal, onVoice = onVoice, onFeatureInfo = onFeatureInfo, onCallMeBack = onCallMeBack) }
            // Card details
            item { LiveCardItem(card = card, links = links, contact = contact) }
            // Links section
            item {
              // The section labels here and below share the same 11sp teal, 2sp letter-spaced
              // style with a 20dp side inset, so the sections line up.
              Text("LINKS", color = Teal, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 2.sp,
                  modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 10.dp))
            }
            // Rows open their link with openLiveCardLink, but in secure mode the tap is swallowed
            // and nothing is launched.
            items(links.size, LiveCardItemKey({ it.label }, links), LiveCardItemContentType({ null }, links)) { i -> LiveCardItemContent(links, secureMode, context)(this, i) }
            // Restore section (when in secure mode)
            if (secureMode) {
              // Restore and block are exclusive. A secure-mode profile never shows the block
              // panel, even when the contact has a phone number.
              item {
                Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
                  Text("RESTORE", color = Teal, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 2.sp)
                  Spacer(modifier = Modifier.height(10.dp))
                  // The amber border at 35% alpha sets this panel apart from the neutral grey used
                  // by the unblocked block panel below.
                  Row(
                      modifier = Modifier.fillMaxWidth().background(Color(0xFF16181A), RoundedCornerShape(10.dp))
                          .border(1.dp, HonestAmber.copy(alpha = 0.35f), RoundedCornerShape(10.dp)).padding(14.dp),
                      horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically,
                  ) {
                    // Weight 1f lets the text column take all width left after the spacer and
                    // pill, which pins the Restore pill to the end edge.
                    Column(modifier = Modifier.weight(1f)) {
                      Text("Restore from Secure Mode", color = HonestAmber, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                      Spacer(modifier = Modifier.height(2.dp))
                      Text("Requires your recovery phrase.", color = Color(0xFF9A8F82), fontSize = 11.sp)
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    CardActionPill(label = "Restore", onClick = onRestoreFromSecure, color = HonestAmber)
                  }
                  Spacer(modifier = Modifier.height(10.dp))
                  // Undercover offline toggle
                  Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text("Appear offline", color = Color(0xFFC1C8CC), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    // The switch is controlled: it shows undercoverOffline and only reports
                    // changes, so it flips only when the caller passes the new value back in.
                    Switch(checked = undercoverOffline, onCheckedChange = onUndercoverChange)
                  }
                }
              }
            }
            // Block section (when not in secure mode)
            else if (!contact.phone.isBlank()) {
              // This branch only runs outside secure mode and only for a phone that is not empty
              // or whitespace, since blocking works on the number.
              item {
                Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
                  Text("BLOCK", color = Teal, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 2.sp)
                  Spacer(modifier = Modifier.height(10.dp))
                  Column(
                      modifier = Modifier.fillMaxWidth().background(Color(0xFF16181A), RoundedCornerShape(10.dp))
                          .border(1.dp, if (blocked) fonaRed.copy(alpha = 0.4f) else Color(0xFF2A2E32), RoundedCornerShape(10.dp))
                          .padding(14.dp),
                  ) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                      Column(modifier = Modifier.weight(1f)) {
                        // Title, colour and border all switch on blocked, so the whole panel turns
                        // red once the contact is blocked.
                        Text(if (blocked) "Contact blocked" else "Block contact", color = if (blocked) fonaRed else Color(0xFFC1C8CC), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(modifier = Modifier.height(2.dp))
                        // A positive count gives a pluralised report line, for example 1 gives "1
                        // spam report on device" and 3 gives "3 spam reports on device". Zero or a
                        // negative count falls back to the description of blocking.
                        Text(if (reportCount > 0) "$reportCount spam report${if (reportCount != 1) "s" else ""} on device" else "Silently drop future calls from this number", color = Color(0xFF9A8F82), fontSize = 11.sp)
                      }
                      Spacer(modifier = Modifier.width(12.dp))
                      // The two states act differently. Unblocking calls onBlockToggle at once,
                      // but blocking never toggles here; it only sets showSpamReport to true,
                      // leaving the block to whatever reads that flag.
                      CardActionPill(label = if (blocked) "Unblock" else "Block", onClick = { if (blocked) onBlockToggle() else { showSpamReport.value = true } }, color = fonaRed)
                    }
                    // The divider splits the action row from the fixed note underneath, which is
                    // the same in both blocked states.
                    Divider(color = Color(0xFF2A2E32), modifier = Modifier.padding(vertical = 10.dp))
                    Text("Reported spam stays on this device. Fona blocks locally for now - it does not report to carrier databases yet.", color = Color(0xFF7A7268), fontSize = 10.sp, lineHeight = 15.sp)
                  }
                }
              }
            }
            // Actions
            item { ContactProfileBestRouteItem(displayName, best, onCallRoute, contact)(this) }
            // Route hierarchy
            if (routes.size > 1) {
              // The ROUTES label and list appear only with two or more routes. With zero or one
              // route the whole section is skipped.
              item { Text("ROUTES", color = Teal, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 2.sp, modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 10.dp)) }
              // drop(1) leaves out the first route, so three routes give a two-card list of routes
              // 2 and 3.
              val rest = routes.drop(1)
              // Route cards get keys and content types from the helper classes built over rest, so
              // each key must be distinct within rest. remember keyed on onCallRoute and the route
              // keeps the click handler stable until either one changes.
              items(rest.size, ContactProfileItemKey({ it.route }, rest), ContactProfileItemContentType(ContactProfileNullContentType, rest)) { i ->
                RouteCard(route = rest[i], highlight = false, onClick = remember(onCallRoute, rest[i]) { ContactProfileRouteClick(onCallRoute, rest[i]) })
              }
            }
            // History
            item { Text("HISTORY", color = Teal, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 2.sp, modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 10.dp)) }
            // The HISTORY label is always shown. An empty history gets one placeholder line
            // instead of nothing.
            if (history.isEmpty()) {
              item { Text("No interaction history yet.", color = InkSecondary, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp)) }
            } else {
              // History rows get no key, so Compose tracks them by position. Only their content
              // type, taken from each item's type, is supplied, so rows of the same type can reuse
              // each other's layout.
              items(history.size, contentType = ContactHistoryContentType({ it.type }, history)) { i -> ContactHistoryRowContent(history)(this, i) }
            }
          }
  }
}
