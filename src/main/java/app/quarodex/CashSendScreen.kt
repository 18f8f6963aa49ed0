/*
 * Builds one scrolling list from UssdDirectory data: the banks item, then the cash-out services,
 * then the send-money services that are not banking. Bank shortcut ids are loaded from
 * LocalStateStore into state that the banks item edits and saves back. Every service tap goes
 * through one function, which either dials at once or parks the service in pendingInput. A parked
 * service shows UssdInputDialog until it dials or is dismissed.
 */
package app.quarodex

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Cash and send money: the pinned bank shortcuts, the cash-out shortcuts and the send-money services.
 * A service without inputs dials at once; one with inputs asks for them first.
 */
@Composable
fun CashSendScreen(onDial: (UssdService, String) -> Unit, onClose: () -> Unit) {
    val context = LocalContext.current
    // One store instance survives recomposition, and the banks item saves through this same
    // instance.
    val store = remember { LocalStateStore(context) }
    val editBanks = remember { mutableStateOf(false) }
    // Loaded once; after that the banks item both updates this state and saves it.
    val bankShortcuts = remember { mutableStateOf(store.loadEMoneyBankShortcuts()) }
    val pendingInput = remember { mutableStateOf<UssdService?>(null) }
    val sendServices = UssdDirectory.cashSendServices()
    // Banking services feed the banks item and are filtered out of SEND MONEY, so each send
    // service appears in one section.
    val banks = sendServices.filter { it.category == UssdCategory.BANKING }
    // Pinned banks keep the saved order and drop ids with no matching bank. For example, saved [b,
    // x, a] with banks a and b gives b, then a.
    val pinnedBanks = bankShortcuts.value.mapNotNull { id -> banks.firstOrNull { it.id == id } }
    // A service with no inputs dials its template unchanged; any other waits in pendingInput for
    // the dialog.
    val tap = { s: UssdService -> if (s.inputs.isEmpty()) onDial(s, s.codeTemplate) else pendingInput.value = s }
    // The system back gesture closes the screen just as the arrow does.
    BackHandler(onBack = onClose)
    Surface(Modifier.fillMaxSize()) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onClose) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Close") }
                Text("Cash & send money", fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            }
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                item { CashSendMyBanksItem(editBanks, banks, bankShortcuts, store, pinnedBanks, onDial) }
                item { Text("CASH OUT", fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.2.sp) }
                // The section prefix keeps keys unique even if the same id appears in both the
                // cash-out and send lists.
                items(UssdDirectory.cashOutServices(), key = { "out_${it.id}" }) { s ->
                    CashQuickTile(s.name, s.displayCode, Icons.Outlined.Payments, Modifier.fillMaxWidth()) { tap(s) }
                }
                item { Text("SEND MONEY", fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.2.sp) }
                items(sendServices.filter { it.category != UssdCategory.BANKING }, key = { "send_${it.id}" }) { s ->
                    CashQuickTile(s.name, s.displayCode, Icons.AutoMirrored.Outlined.Send, Modifier.fillMaxWidth()) { tap(s) }
                }
            }
        }
    }
    // The dialog shows only while a service is pending; both dismissal and a completed entry clear
    // it.
    pendingInput.value?.let { service ->
        UssdInputDialog(service, onDismiss = { pendingInput.value = null }) { code ->
            pendingInput.value = null
            // pendingInput is cleared first, so the dialog closes whatever onDial then does.
            onDial(service, code)
        }
    }
}
