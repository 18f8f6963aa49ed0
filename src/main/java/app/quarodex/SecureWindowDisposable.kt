package app.quarodex

import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

class SecureWindowDisposable(
    private val activity: MainActivity?,
    private val secureUnlocked: State<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        // FLAG_SECURE is cleared only while unlocked, so it stays set otherwise. A null activity
        // or window does nothing.
        if (secureUnlocked.value) activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
