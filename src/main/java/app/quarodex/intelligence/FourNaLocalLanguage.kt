/*
 * Rewrites a set of local-language command verbs and phrases into the English keywords the command
 * parser understands. Matching ignores case, but the inserted words are lowercase and the rest of
 * the text keeps its case.
 */
package app.quarodex.intelligence

object FourNaLocalLanguage {
    private data class Rule(val pattern: Regex, val replacement: String)

    /**
     * Rules run in list order, each on the output of the one before. The first three only match at
     * the start of the request, and each needs whitespace after the verb. For example, "thumela"
     * alone stays unchanged.
     */
    private val rules = listOf(
        Rule(Regex("^nditumire\\s+", RegexOption.IGNORE_CASE), "send "),
        Rule(Regex("^nditume\\s+", RegexOption.IGNORE_CASE), "send "),
        Rule(Regex("^thumela\\s+", RegexOption.IGNORE_CASE), "send "),
        Rule(Regex("\\bndibhadharire\\s+zesa\\b", RegexOption.IGNORE_CASE), "pay zesa"),
        Rule(Regex("\\bbhadhara\\s+zesa\\b", RegexOption.IGNORE_CASE), "pay zesa"),
        Rule(Regex("\\bthenga\\s+", RegexOption.IGNORE_CASE), "buy "),
        Rule(Regex("\\btenga\\s+", RegexOption.IGNORE_CASE), "buy "),
        Rule(Regex("\\bchecka\\s+balance\\b", RegexOption.IGNORE_CASE), "check balance"),
        Rule(Regex("\\bndida\\s+kuona\\s+balance\\b", RegexOption.IGNORE_CASE), "check balance"),
        Rule(Regex("\\bndida\\s+kuona\\s+balansi\\b", RegexOption.IGNORE_CASE), "check balance"),
        Rule(Regex("\\bndiitire\\s+reverse\\s+call\\b", RegexOption.IGNORE_CASE), "reverse call"),
        Rule(Regex("\\bnditengere\\s+", RegexOption.IGNORE_CASE), "buy "),
        Rule(Regex("\\bfonera\\s+", RegexOption.IGNORE_CASE), "call "),
        Rule(Regex("\\bfona\\s+", RegexOption.IGNORE_CASE), "call "),
        Rule(Regex("\\bshayela\\s+", RegexOption.IGNORE_CASE), "call ")
    )

    fun normalize(raw: String): String {
        /**
         * Collapsing whitespace first means each \s+ in the rules meets a single space. For
         * example, " Fona   Tariro " becomes "Fona Tariro", then "call Tariro".
         */
        val stripped = raw.trim().replace(Regex("\\s+"), " ")
        return rules.fold(stripped) { current, rule ->
            rule.pattern.replace(current, rule.replacement)
        }.trim()
    }
}
