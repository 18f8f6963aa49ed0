/*
 * Adds or removes this service's id from the favourites state, e.g. {"a"} with id "a" becomes
 * empty, then saves it.
 */
package app.quarodex

import androidx.compose.runtime.MutableState

internal class UniversalFavouriteToggle(
    val service: UssdService,
    val store: LocalStateStore,
    val favourites: MutableState<Set<String>>
) : Function0<Unit> {
  override fun invoke() {
    favourites.value = if (service.id in favourites.value) {
          favourites.value - service.id
        } else {
          favourites.value + service.id
        }
    store.saveUssdFavourites(favourites.value)
  }
}
