package app.quarodex

import android.app.role.RoleManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

/**
 * The spam protection screen: the call-screening role card, the protection rules, manual blocking,
 * the blocked callers and the local spam reports. Blocked callers and reports are read again from
 * the store each time refresh changes; whether screening is active is read again when the role
 * request returns.
 */
@Composable
fun SpamProtectionScreen(onBack: () -> Unit, onMessage: (String) -> Unit) {
    val context = LocalContext.current
    val store = remember { SpamProtectionStore(context) }
    val refresh = remember { mutableIntStateOf(0) }
    val settings = remember { mutableStateOf(store.settings()) }
    val blocked = remember(refresh.intValue) { store.blocked() }
    val reports = remember(refresh.intValue) { store.reports() }
    val roleManager = remember { context.getSystemService(RoleManager::class.java) }
    val screeningActive = remember { mutableStateOf(roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) }
    val roleLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        screeningActive.value = roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)
    }
    val manualNumber = remember { mutableStateOf("") }
    val manualLabel = remember { mutableStateOf("") }
    BackHandler(onBack = onBack)
    Surface(Modifier.fillMaxSize()) {
        LazyColumn(
            Modifier.fillMaxSize(),
            content = SpamProtectionLazyContent(
                blocked, reports, onBack, screeningActive, roleManager, roleLauncher, settings, store, refresh,
                manualNumber, manualLabel, onMessage,
            ),
        )
    }
}
