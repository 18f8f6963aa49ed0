/*
 * Keeps one process-wide unlocked flag, starting false, that unlock and lock overwrite.
 */
package app.quarodex

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** In-memory unlock state. */
object SecureSession {
    private val _unlocked = MutableStateFlow(false)
    /**
     * Read-only view; StateFlow emits only on a change, so a repeated unlock notifies no
     * collector.
     */
    val unlocked: StateFlow<Boolean> = _unlocked

    fun unlock() {
        _unlocked.value = true
    }

    fun lock() {
        _unlocked.value = false
    }
}
