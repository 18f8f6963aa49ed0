/*
 * Shows an incoming-call screen that can appear over the lock screen and turn the display on. It
 * gets its call from the launching intent or, failing that, from the last push stored by
 * IncomingCallBridge. Both onCreate and onNewIntent prepare the window, load the call into
 * CallViewModel, and answer at once when the auto-answer extra is true. Every answer goes through
 * answerWithPermission, so RECORD_AUDIO is requested first when missing, and the launcher callback
 * then does the answering.
 */
package app.quarodex

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.quarodex.ui.theme.FonaTheme

/**
 * The 4na incoming-call screen.
 *
 * Fed by the received intent or, failing that, by the last push stored in
 * [IncomingCallBridge]. The call is answered through [CallViewModel].
 */
class IncomingCallActivity : FragmentActivity() {

    companion object {
        /**
         * Boolean extra; when true, the call is answered as soon as the activity is created or
         * receives a new intent, without a tap on the screen.
         */
        const val EXTRA_AUTO_ANSWER = "4naAutoAnswer"
    }
    private lateinit var callVm: CallViewModel
    private lateinit var mainVm: MainViewModel

    /**
     * Registered as a property initializer because the result API needs registration before the
     * activity starts; a refused permission leaves the call unanswered.
     */
    private val micPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) callVm.answer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window flags are set before content is attached, on every creation.
        prepareIncomingWindow()

        callVm = ViewModelProvider(this)[CallViewModel::class.java]
        mainVm = ViewModelProvider(this)[MainViewModel::class.java]
        hydrate(intent)

        setContent {
            FonaTheme {
                IncomingCallHost(
                    vm = callVm,
                    mainVm = mainVm,
                    onAnswer = ::answerWithPermission,
                    onFinish = { finishAndRemoveTask() },
                )
            }
        }

        // The null-safe comparison treats a missing intent or a missing extra as false.
        if (intent?.getBooleanExtra(EXTRA_AUTO_ANSWER, false) == true) {
            answerWithPermission()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Returning to a call already in progress: no rehydration, so as not to
        // replace the active call with an incoming one.
        if (intent.action == FourNaCallUiRecovery.RESTORE &&
            callVm.liveCall.value != null
        ) {
            // Even when hydration is skipped, the new intent is kept and the lock-screen flags are
            // reapplied, so returning to the active call still wakes and shows the screen.
            setIntent(intent)
            prepareIncomingWindow()
            return
        }
        // Stored so that later reads of the activity's intent see the newest call rather than the
        // launching one.
        setIntent(intent)
        prepareIncomingWindow()
        hydrate(intent)
        if (intent.getBooleanExtra(EXTRA_AUTO_ANSWER, false)) {
            answerWithPermission()
        }
    }

    private fun hydrate(intent: Intent?) {
        // Explicit intent extras take precedence over the stored push; if neither yields a call,
        // the activity finishes and hydrate returns without touching the view model.
        val call = IncomingCallBridge.fromIntent(intent)
            ?: IncomingCallBridge.load(this)
            ?: run {
                finish()
                return
            }
        // Persisting the call lets a later hydrate with no extras recover it through load.
        IncomingCallBridge.save(this, call)
        callVm.bootstrapIncomingFromPush(
            callId = call.callId,
            from = call.from,
            displayName = call.displayName,
            priorityText = call.priority,
            signalText = call.signal,
        )
    }
    /**
     * Both paths end in callVm.answer, either directly or from the permission callback once access
     * is granted.
     */
    private fun answerWithPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO,
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            callVm.answer()
        } else {
            micPermission.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * API 27 and later use the activity methods, while older versions fall back to the equivalent
     * window flags.
     */
    private fun prepareIncomingWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
        // These flags are added on every version.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
        )
    }
}
