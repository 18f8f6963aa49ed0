package app.quarodex

import android.app.role.RoleManager
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

/**
 * Asks Android to make this app the call-screening app; the launcher's result callback reads the
 * outcome.
 */
fun requestCallScreeningRole(launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, roleManager: RoleManager) {
    launcher.launch(roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING))
}
