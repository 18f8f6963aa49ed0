/*
 * Draws the UssdService at a given lazy-list index as a UssdServiceCard. The card is marked as a
 * favourite when the favourites set holds the service id. Its onToggleFavourite callback is
 * NetworkFavouriteToggle and its onRecharge callback is NetworkServiceTap. Both are built over the
 * shared favourites, recharge, recents and pending-input states and the store.
 */
package app.quarodex

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class UssdHubNetworkServiceItem(
    private val items: List<Any?>,
    private val favourites: MutableState<Set<String>>,
    private val store: LocalStateStore,
    private val rechargeService: MutableState<UssdService?>,
    private val rechargePin: MutableState<String>,
    private val rechargeMessage: MutableState<String?>,
    private val confirmRecharge: MutableState<Boolean>,
    private val onDial: Function2<UssdService, String, Unit>,
    private val recentIds: MutableState<List<String>>,
    private val pendingInput: MutableState<UssdService?>,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    // The cast throws ClassCastException when the entry at this index is null or not a
    // UssdService, so items must hold only UssdService values.
    val svc: UssdService = items.get(index) as UssdService
    // New NetworkFavouriteToggle and NetworkServiceTap callbacks are built on each recomposition. They all share
    // the same MutableState holders and store.
    UssdServiceCard(
        svc = svc,
        isFav = favourites.value.contains(svc.id),
        onToggleFavourite = NetworkFavouriteToggle(svc, store, favourites),
        onRecharge = NetworkServiceTap(
            svc,
            rechargeService,
            rechargePin,
            rechargeMessage,
            confirmRecharge,
            store,
            onDial,
            recentIds,
            pendingInput,
        ),
    )
  }
}
