package app.quarodex.interpreter

/**
 * The languages the interpreter sheet offers. Shona and Ndebele are listed but have no live
 * captions yet, so InterpreterManager.start refuses them.
 */
object LanguageRegistry {
    val languages: List<InterpreterLanguage> = listOf(
        InterpreterLanguage("en", "English", "en-US"),
        InterpreterLanguage("zh", "Chinese", "zh-CN"),
        InterpreterLanguage("fr", "French", "fr-FR"),
        InterpreterLanguage("pt", "Portuguese", "pt-PT"),
        InterpreterLanguage("sn", "Shona", "sn-ZW", enabledForCaptions = false),
        InterpreterLanguage("nd", "Ndebele", "nd-ZW", enabledForCaptions = false),
    )

    /**
     * The language with [code], ignoring case; an unknown code gives English.
     */
    fun byCode(code: String): InterpreterLanguage =
        languages.firstOrNull { it.code.equals(code.trim(), ignoreCase = true) } ?: languages.first()
}
