package app.quarodex

import androidx.compose.runtime.MutableState

/**
 * Adds a 4NA turn to the open chat, clears the status and saves the chat, creating a session when
 * none is open yet. With fromUser set it records the user's own words instead.
 */
internal class FourNaIntelligenceReply(
    private val intelligenceStatus: MutableState<String?>,
    private val intelligenceDialogue: MutableState<List<FourNaDialogueTurn>>,
    private val intelligenceStore: FourNaIntelligenceStore,
    private val currentIntelligenceSessionId: MutableState<String?>,
    private val intelligenceSessions: MutableState<List<FourNaChatSession>>,
    private val fromUser: Boolean = false,
) : (String) -> Unit {
    override fun invoke(text: String) {
        if (!fromUser) intelligenceStatus.value = null
        intelligenceDialogue.value = intelligenceDialogue.value + FourNaDialogueTurn(fromUser = fromUser, text = text)
        val sessionId = currentIntelligenceSessionId.value ?: intelligenceStore.createSession().id
        currentIntelligenceSessionId.value = sessionId
        intelligenceStore.saveTurns(sessionId, intelligenceDialogue.value)
        intelligenceSessions.value = intelligenceStore.loadSessions()
    }
}
