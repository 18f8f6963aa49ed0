/*
 * Builds the rows of the spam protection screen's lazy list. It is an object that implements
 * (LazyListScope) -> Unit, so it can be passed wherever list content is expected. The rows are
 * always added in the same order: back, role section, protection rules, manual entry, then the
 * blocked callers section and the reports section. The same store and refresh state are handed to
 * the rules, manual-entry and blocked-caller rows, so all of them work against one shared store
 * and one shared counter.
 */
package app.quarodex

import android.app.role.RoleManager
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ReportProblem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Content of the spam protection screen's lazy list: header items, the blocked callers
 * and the most recent local spam reports.
 */
internal class SpamProtectionLazyContent(
    private val blocked: List<BlockedCaller>,
    private val reports: List<SpamReport>,
    private val onBack: () -> Unit,
    private val screeningActive: MutableState<Boolean>,
    private val roleManager: RoleManager,
    private val roleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val settings: MutableState<SpamSettings>,
    private val store: SpamProtectionStore,
    private val refresh: MutableIntState,
    private val manualNumber: MutableState<String>,
    private val manualLabel: MutableState<String>,
    private val onMessage: (String) -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * Runs each time the list content is rebuilt. The item order here sets the on-screen order,
     * top to bottom.
     */
    override fun invoke(listScope: LazyListScope) {
        with(listScope) {
            item { BackItem(onBack) }
            // The role section object is built first and then invoked with the current item scope,
            // so its content is drawn inside this item.
            item { RoleSectionItem(screeningActive, roleManager, roleLauncher)(this) }
            item {
                // Receives the shared settings state together with the same store and refresh
                // objects that the later rows use.
                ProtectionRulesItem(
                    settings = settings,
                    store = store,
                    refresh = refresh,
                )(this)
            }
            item {
                SpamProtectionItem(
                    manualNumber = manualNumber,
                    manualLabel = manualLabel,
                    onMessage = onMessage,
                    store = store,
                    refresh = refresh,
                )
            }
            item { SpamSection(title = "Blocked / challenged signatures") }
            // An empty blocked list gives one placeholder item instead of zero rows, so the
            // section never shows a header with nothing under it.
            if (blocked.isEmpty()) {
                item { SpamEmpty("No blocked callers yet. Marked spam numbers will appear here.") }
            } else {
                // Rows are keyed by id; Compose requires keys to be unique within the list.
                items(
                    count = blocked.size,
                    key = ItemKeyByIndex(BlockedCallerIdSelector, blocked),
                ) { index -> SpamProtectionItemContent(blocked, store, refresh)(this, index) }
            }
            item { SpamSection(title = "Local spam database") }
            // This works like the blocked section: a single placeholder item stands in for an
            // empty reports list.
            if (reports.isEmpty()) {
                item { SpamEmpty("No local reports yet.") }
            } else {
                // Only the 20 most recent reports are listed
                items(
                    items = reports.take(20),
                    key = SpamReportIdKey,
                ) { report ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The contentDescription is null, so accessibility services skip the icon
                        // and read only the texts beside it.
                        Icon(Icons.Outlined.ReportProblem, contentDescription = null, tint = MaterialTheme.colorScheme.tertiary)
                        Spacer(Modifier.width(12.dp))
                        // weight(1f) gives this column all the row width left after the icon and
                        // the 12dp spacer.
                        Column(Modifier.weight(1f)) {
                            // A blank label falls back to the number. For example, a label of only
                            // spaces shows the number as the title.
                            Text(
                                text = report.label.ifBlank { report.number },
                                fontWeight = FontWeight.Medium,
                            )
                            // The secondary line joins the category label and the number with " |
                            // ". For example, category label X and number N give "X | N".
                            Text(
                                text = "${report.category.label} | ${report.number}",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 11.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}
