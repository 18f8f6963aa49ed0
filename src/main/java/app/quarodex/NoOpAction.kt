package app.quarodex

/**
 * Fills a () -> Unit parameter with an action that does nothing.
 */
private class NoOpAction : () -> Unit {
    override fun invoke() {

    }
}
