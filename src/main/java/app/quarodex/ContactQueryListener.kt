package app.quarodex

import androidx.compose.runtime.MutableState

/**
 * Stores the query exactly as typed, with no trimming or length cap.
 */
class ContactQueryListener(
    private val contactQuery: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(p1: String) {
        contactQuery.value = p1
    }
}
