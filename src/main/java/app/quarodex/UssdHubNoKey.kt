package app.quarodex

/** Yields null for every item. */
internal object UssdHubNoKey : Function1<Any?, Void?> {
  /**
   * Returning null for every item means no item gets its own key.
   */
  override operator fun invoke(it: Any?): Void? {
    return null
  }
}
