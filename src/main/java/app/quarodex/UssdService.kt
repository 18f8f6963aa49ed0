/*
 * Turns a code template with {key} placeholders into either a display form with <label> hints or a
 * dialable code built from entered values.
 */
package app.quarodex

data class UssdService(
    val id: String,
    val name: String,
    val codeTemplate: String,
    val network: UssdNetwork,
    val category: UssdCategory,
    val description: String,
    val inputs: List<UssdInput> = emptyList()
) {
    val displayCode: String
        get() {
            var display = codeTemplate
            for (input in inputs) {
                display = display.replace("{${input.key}}", "<${input.label.lowercase()}>")
            }
            return display
        }
    
    fun buildCode(values: Map<String, String>): String {
        var code = codeTemplate
        for (input in inputs) {
            // A missing key yields an empty string, so its placeholder is removed entirely.
            val value = values[input.key] ?: ""
            code = code.replace("{${input.key}}", value.trim())
        }
        return code
    }
}
