/*
 * Renders a bank shortcut section inside a lazy list, switching between an editing grid and a
 * dialing grid on the shared editBanks state. Both grids split their list into pairs with
 * chunked(2) and give each cell weight 1f, so two cells share a row evenly. A chip click updates
 * bankShortcuts and saves the new list through store in the same handler, so the in-memory and
 * saved lists change together. The tile grid draws from pinnedBanks, not from bankShortcuts
 * directly.
 */
package app.quarodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalance
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * "My banks" item of [CashSendScreen]: in edit mode every bank is a chip that toggles its shortcut,
 * otherwise the pinned banks are shown as dial tiles, two per row.
 */
@Composable
internal fun LazyItemScope.CashSendMyBanksItem(
    editBanks: MutableState<Boolean>,
    banks: List<UssdService>,
    bankShortcuts: MutableState<List<String>>,
    store: LocalStateStore,
    pinnedBanks: List<UssdService>,
    onDial: (UssdService, String) -> Unit,
) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight pushes the toggle button to the row's right edge even though the arrangement
        // is Start.
        Text(
            "MY BANKS",
            Modifier.weight(1f),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.2.sp,
        )
        // Nothing is saved when leaving edit mode; each chip saves on its own click.
        TextButton(onClick = { editBanks.value = !editBanks.value }) {
            Text(if (editBanks.value) "Done" else "Edit")
        }
    }
    if (editBanks.value) {
        Column(verticalArrangement = Arrangement.spacedBy(7.dp)) {
            // Five banks give rows of 2, 2 and 1.
            banks.chunked(2).forEach { row ->
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    row.forEach { s ->
                        val active = s.id in bankShortcuts.value
                        FilterChip(
                            selected = active,
                            onClick = {
                                val next = if (active) {
                                    // List minus drops only the first matching id, and the add
                                    // branch runs only when the id is absent, so a tap never adds
                                    // a duplicate id.
                                    bankShortcuts.value - s.id
                                } else {
                                    // New ids go to the end, so tapping b with ["a"] selected
                                    // gives ["a", "b"].
                                    bankShortcuts.value + s.id
                                }
                                bankShortcuts.value = next
                                store.saveEMoneyBankShortcuts(next)
                            },
                            label = { Text(s.name) },
                            modifier = Modifier.weight(1f),
                        )
                    }
                    // Keeps a lone last chip at half width.
                    if (row.size == 1) {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
    } else {
        // With an empty pinnedBanks, chunked yields no rows and only the header row shows.
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            pinnedBanks.chunked(2).forEach { row ->
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    row.forEach { s ->
                        CashQuickTile(
                            s.name,
                            s.displayCode,
                            Icons.Outlined.AccountBalance,
                            Modifier.weight(1f),
                            onClick = { onDial(s, s.displayCode) },
                        )
                    }
                    // This mirrors the edit grid, so a lone pinned bank stays at half width.
                    if (row.size == 1) {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
