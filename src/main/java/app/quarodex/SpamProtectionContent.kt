/*
 * Renders a card that shows whether call screening is on and, where the platform offers the
 * call-screening role, lets the user request it. The class holds a role manager, a shared Boolean
 * state and an activity-result launcher. invoke reads the state, picks colours and labels from it,
 * and hands the launcher and role manager to requestCallScreeningRole when the button is pressed.
 * This code only reads the state, so the card switches to ON only when other code writes it.
 */
package app.quarodex

import android.app.role.RoleManager
import android.content.Intent
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quarodex.ui.theme.fonaTeal

/**
 * Reading value inside a composable subscribes the caller to the state, so a later write
 * recomposes invoke.
 */
private fun isScreeningActive(screeningActive: MutableState<Boolean>): Boolean = screeningActive.value

internal class SpamProtectionContent(
    private val roleManager: RoleManager?,
    private val screeningActive: MutableState<Boolean>,
    private val roleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    @Composable
    operator fun invoke() {
        // Read once per composition; every branch below uses this snapshot.
        val active = isScreeningActive(screeningActive = screeningActive)
        // The tint only colours the icon's circular background, at 12% alpha; the ON/OFF label
        // picks its own colour.
        val tint = if (active) fonaTeal else MaterialTheme.colorScheme.tertiary
        Column(
            Modifier.padding(
                18.dp,
            ),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Surface(
                    shape = CircleShape,
                    color = tint.copy(
                        alpha = .12f,
                    ),
                    modifier = Modifier.size(
                        46.dp,
                    ),
                ) {
                    SpamProtectionIcon(screeningActive = screeningActive)
                }
                Spacer(
                    Modifier.width(
                        12.dp,
                    ),
                )
                // The weight of 1 gives the text column the leftover width, which keeps the ON/OFF
                // label pinned at the row's end.
                Column(
                    Modifier.weight(
                        1f,
                    ),
                ) {
                    Text(
                        text = "Carrier call screening",
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = if (active) "4NA can screen normal incoming SIM calls"
                        else "Android must separately authorize 4NA as the call-screening app",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp,
                    )
                }
                Text(
                    text = if (active) "ON" else "OFF",
                    color = if (active) {
                        fonaTeal
                    } else {
                        MaterialTheme.colorScheme.outline
                    },
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(
                Modifier.height(
                    14.dp,
                ),
            )
            // The SDK check comes first because RoleManager and isRoleAvailable need API 29 (Q).
            // The == true comparison turns a null roleManager into false, so a missing manager
            // shows the same message as an unavailable role.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                roleManager?.isRoleAvailable(
                    RoleManager.ROLE_CALL_SCREENING,
                ) == true
            ) {
                // The button appears only while inactive, and there is no control here to turn
                // screening off.
                if (!active) {
                    Button(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            requestCallScreeningRole(
                                launcher = roleLauncher,
                                roleManager = roleManager,
                            )
                        },
                    ) { Text("Activate call screening") }
                } else {
                    // This note assumes screening is active, so it appears only in the active
                    // branch.
                    Text(
                        text = "Explicitly blocked numbers are rejected before ringing. Android still records blocked carrier calls in the system blocked-call log.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 10.sp,
                    )
                }
            } else {
                // This shows whatever the state is, so an ON label can appear next to this message
                // if the state was set elsewhere.
                Text(
                    "System call screening is unavailable on this Android version/device.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                )
            }
        }
    }
}
