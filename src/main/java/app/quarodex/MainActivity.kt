package app.quarodex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.quarodex.ui.theme.FonaTheme

/**
 * The launcher activity. A FragmentActivity, because the sign-in gates, the biometric prompt and
 * SecureWindowDisposable need one.
 */
class MainActivity : FragmentActivity() {
    /** Set by an intent with "4na.open_keypad"; FonaApp then selects the Keypad tab and clears it. */
    private val openKeypad = mutableStateOf(false)
    private lateinit var vm: MainViewModel
    private lateinit var callVm: CallViewModel

    /** The in-app End request of the call notification, when no call screen could end the call itself. */
    private val endCallReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = callVm.endCall()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        vm = ViewModelProvider(this)[MainViewModel::class.java]
        callVm = ViewModelProvider(this)[CallViewModel::class.java]
        handleIntent(intent)
        ContextCompat.registerReceiver(
            this, endCallReceiver, IntentFilter(FourNaCallNotificationReceiver.ACTION_END_CALL_INTERNAL), ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        setContent {
            FonaTheme { FirebaseAuthGate(this) { FourNaVerifiedPhoneGate(this) { FonaApp(vm, callVm, openKeypad) } } }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        callVm.onAppForeground()
    }

    override fun onResume() {
        super.onResume()
        // Carrier calls and missed internet calls write their history straight to the store.
        vm.refreshRecents()
    }

    override fun onStop() {
        callVm.onAppBackground()
        super.onStop()
    }

    override fun onDestroy() {
        unregisterReceiver(endCallReceiver)
        super.onDestroy()
    }

    /** RESTORE_ACTIVE_CALL needs nothing more than setIntent: the live call shows while callVm.liveCall is set. */
    private fun handleIntent(intent: Intent?) {
        if (intent?.getBooleanExtra("4na.open_keypad", false) == true) openKeypad.value = true
    }
}
