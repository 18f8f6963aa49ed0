package app.quarodex

/** Yields null for every item. */
internal object UssdHubNoContentType : Function1<Any?, Void?> {
  /**
   * Returning null gives every item the same content type.
   */
  override operator fun invoke(it: Any?): Void? {
    return null
  }
}
