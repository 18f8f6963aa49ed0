package app.quarodex.interpreter

import com.google.firebase.Firebase
import com.google.firebase.ai.GenerativeModel
import com.google.firebase.ai.ai
import com.google.firebase.ai.type.GenerativeBackend

/**
 * Translates caption text with the same Firebase AI model family the assistant uses. Any failure
 * (no model, no network, an empty reply) throws, and InterpreterManager then shows its
 * "Translation delayed" status.
 */
object InterpreterTranslationEngine {
    private val model: GenerativeModel by lazy {
        Firebase.ai(backend = GenerativeBackend.googleAI()).generativeModel(modelName = "gemini-3.8-flash")
    }

    suspend fun translate(text: String, source: InterpreterLanguage, target: InterpreterLanguage): String {
        val prompt = "Translate this phone-call speech from ${source.name} to ${target.name}. " +
            "Reply with the translation only.\n\n$text"
        val translated = model.generateContent(prompt).text.orEmpty().trim()
        check(translated.isNotBlank()) { "Empty translation" }
        return translated
    }
}
