package app.quarodex

import android.content.Context
import app.quarodex.core.telecom.SimCallManager

/**
 * The balance code for [intent]: the named network, or else the one network of the phone's SIMs
 * (only the named slot, when one is named). Null when the network can't be told.
 */
internal fun intelligenceBalanceAction(context: Context, intent: FourNaIntent.CheckBalance): PendingIntelligenceUssdAction? {
    val network = intent.network ?: SimCallManager.availableAccounts(context)
        .filter { intent.simSlotIndex == null || it.slotIndex == intent.simSlotIndex }
        .mapNotNull { UssdDirectory.networkFromCarrierLabel(it.label) }
        .distinct()
        .singleOrNull()
        ?: return null
    val service = UssdDirectory.balanceService(network) ?: return null
    return PendingIntelligenceUssdAction(service.buildCode(emptyMap()), network, intent.simSlotIndex, service.name)
}
