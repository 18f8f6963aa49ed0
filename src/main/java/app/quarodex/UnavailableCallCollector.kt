/*
 * Stores each unavailable call emitted by a flow into Compose state; every new emission replaces
 * the previous value.
 */
package app.quarodex

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class UnavailableCallCollector(
    private val unavailableCall: MutableState<UnavailableCall?>
) : FlowCollector<UnavailableCall> {
    override suspend fun emit(value: UnavailableCall) { unavailableCall.value = value }
}
