package app.quarodex

import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

class SecureWindowDisposable(
    private val activity: MainActivity?,
) : DisposableEffectResult {
    override fun dispose() {
        // FLAG_SECURE is cleared when the screen leaves, locked or not. A null activity or window does nothing.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
