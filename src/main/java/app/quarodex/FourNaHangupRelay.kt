/*
 * Keeps weak references to registered CallViewModel instances and, on dispatch, posts a
 * finishRemoteCall with the call id to each one still alive on the main thread.
 */
package app.quarodex

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

object FourNaHangupRelay {
    private val owners = mutableListOf<WeakReference<CallViewModel>>()
    private val handler = Handler(Looper.getMainLooper())

    @Synchronized
    fun add(vm: CallViewModel) {
        // Drops cleared references and any earlier entry for this instance, so adding twice never
        // duplicates it.
        owners.removeAll { it.get() == null || it.get() === vm }
        owners.add(WeakReference(vm))
    }

    @Synchronized
    fun remove(vm: CallViewModel) {
        owners.removeAll { it.get() == null || it.get() === vm }
    }

    fun dispatch(callId: String) {
        if (callId.isBlank()) return
        handler.post {
            // Copies the live targets under the lock, so callbacks run without holding it.
            val targets = synchronized(this) {
                owners.mapNotNull { it.get() }
            }
            for (vm in targets) vm.finishRemoteCall(callId)
        }
    }
}
