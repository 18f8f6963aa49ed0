/*
 * Sends a user message and recent chat turns to a Gemini model through Firebase AI and turns its
 * JSON reply into a GeminiInterpretation. interpret builds the prompt, awaits generateContent,
 * then hands the reply text to parse. parse reads the "type" field to choose a FourNaIntent
 * variant, or a plain answer for SEARCH. Helper functions normalise network names and 1-based SIM
 * slots. One model instance is created lazily and shared by every call, and nothing here carries
 * out an action.
 */
package app.quarodex

import com.google.firebase.Firebase
import com.google.firebase.ai.GenerativeModel
import com.google.firebase.ai.ai
import com.google.firebase.ai.type.GenerativeBackend
import com.google.firebase.ai.type.Tool
import org.json.JSONObject

object GeminiIntelligenceClient {
    /**
     * The model is built on the first interpret call. The Google Search tool is attached so the
     * model can look things up for SEARCH answers.
     */
    private val model: GenerativeModel by lazy {
        Firebase.ai(backend = GenerativeBackend.googleAI()).generativeModel(
            modelName = "gemini-3.8-flash",
            tools = listOf(Tool.googleSearch()),
        )
    }

    /**
     * Suspends until the model replies. An empty or non-JSON reply makes JSONObject in parse
     * throw, and that exception reaches the caller.
     */
    suspend fun interpret(raw: String, dialogue: List<FourNaDialogueTurn> = emptyList()): GeminiInterpretation {
        val response = model.generateContent(buildPrompt(raw, dialogue))
        val text = response.text.orEmpty().trim()
        return parse(text)
    }

    private fun buildPrompt(raw: String, dialogue: List<FourNaDialogueTurn>): String {
        // Keeps at most the last 12 turns and cuts each one to 500 characters, labelling each as
        // User or 4NA. An empty dialogue joins to "", so the placeholder sentence is used instead.
        val context = dialogue.takeLast(12).joinToString("\n") { turn ->
            "${if (turn.fromUser) "User" else "4NA"}: ${turn.text.take(500)}"
        }.ifBlank { "No previous messages in this chat." }
        // The type names and field keys listed in this prompt must match the ones parse reads.
        // Renaming one side alone makes those fields come back empty or null.
        return """
You are one reasoning provider behind 4NA Intelligence. You help 4NA understand ambiguous or complex requests, but you never execute actions yourself.
Return ONLY one compact JSON object. Never use markdown.
Supported types: CALL, BALANCE, REVERSE_CALL, REMINDER, SERVICE, SEARCH, UNKNOWN.

Understand natural Zimbabwean speech, imperfect spelling and code-switching in English, Shona and Ndebele.
Examples: "fonera amai" = CALL Amai; "shayela umama" = CALL Umama; "ita cash out" = SERVICE CASH_OUT; "cashot 150 agent code 98967" = SERVICE CASH_OUT with amount 150 and agentCode 98967; "tenga NetOne airtime" = SERVICE AIRTIME with NETONE.

For CALL include contact, optional subject, optional network (NETONE/ECONET/TELECEL), optional simSlot (1/2), optional force4na boolean.
For BALANCE include optional network and simSlot.
For REVERSE_CALL and REMINDER include contact.
For SERVICE include action (SEND_MONEY, ZESA, CASH_OUT, BUNDLES, AIRTIME, BILL or MERCHANT), optional provider (ECOCASH/ONEMONEY/TELECASH/OMARI/PAYNOW/INNBUCKS/CLICKNPAY/HOT), optional network, simSlot, agentCode, amount, recipient, accountReference, currency and billName.
Never ask for or accept a PIN, password, passcode, OTP or CVV. These secrets must only be entered in the provider's secure screen.
Never invent a contact, amount, agent code, SIM, balance or transaction result.
For ordinary questions use SEARCH with a concise answer field. You may use Google Search when useful.
Use the current chat context to resolve follow-ups such as "her", "the second one", "use internet", "NetOne", or "twenty dollars".
4NA executes actions after your JSON. Never claim execution succeeded unless 4NA reports it.

Current chat:
$context
Current user message: ${raw.trim()}
""".trimIndent()
    }

    private fun parse(raw: String): GeminiInterpretation {
        // Strips a markdown fence the model may add anyway. For example, "```json {..} ```" loses
        // "```json", then the trailing "```", and trim leaves the bare object.
        val cleaned = raw.removePrefix("```json").removePrefix("```").removeSuffix("```").trim()
        val obj = JSONObject(cleaned)
        // optString returns "" for a missing key, so a reply without "type" falls to the else
        // branch. Unknown then carries the model's text, not the user's message.
        return when (obj.optString("type").uppercase()) {
            "CALL" -> GeminiInterpretation(intent = FourNaIntent.Call(
                contactQuery = obj.optString("contact").trim(),
                subject = obj.optString("subject").trim().takeIf(String::isNotBlank),
                network = parseNetwork(obj.optString("network")),
                simSlotIndex = parseSlot(obj),
                force4na = obj.optBoolean("force4na", false),
            ))
            "BALANCE" -> GeminiInterpretation(intent = FourNaIntent.CheckBalance(
                network = parseNetwork(obj.optString("network")),
                simSlotIndex = parseSlot(obj),
            ))
            "REVERSE_CALL" -> GeminiInterpretation(intent = FourNaIntent.ReverseCall(obj.optString("contact").trim()))
            "REMINDER" -> GeminiInterpretation(intent = FourNaIntent.Reminder(obj.optString("contact").trim()))
            "SERVICE" -> GeminiInterpretation(intent = FourNaIntent.Service(
                action = obj.optString("action").trim().uppercase(),
                provider = obj.optString("provider").trim().uppercase().takeIf(String::isNotBlank),
                network = parseNetwork(obj.optString("network")),
                simSlotIndex = parseSlot(obj),
                agentCode = obj.optString("agentCode").trim().takeIf(String::isNotBlank),
                amount = obj.optString("amount").trim().takeIf(String::isNotBlank),
                recipientQuery = obj.optString("recipient").trim().takeIf(String::isNotBlank),
                accountReference = obj.optString("accountReference").trim().takeIf(String::isNotBlank),
                currency = obj.optString("currency").trim().uppercase().takeIf(String::isNotBlank),
                billName = obj.optString("billName").trim().takeIf(String::isNotBlank),
            ))
            "SEARCH" -> GeminiInterpretation(answer = obj.optString("answer").trim())
            else -> GeminiInterpretation(intent = FourNaIntent.Unknown(raw))
        }
    }

    /**
     * The value is trimmed and uppercased, so "net one " matches. An unrecognised or empty value
     * gives null.
     */
    private fun parseNetwork(value: String): UssdNetwork? = when (value.trim().uppercase()) {
        "NETONE", "NET ONE" -> UssdNetwork.NETONE
        "ECONET" -> UssdNetwork.ECONET
        "TELECEL" -> UssdNetwork.TELECEL
        else -> null
    }

    // The model reports SIM slots as 1/2; they are mapped to zero-based indices.
    private fun parseSlot(obj: JSONObject): Int? = when (obj.optInt("simSlot", 0)) {
        // An absent simSlot (default 0), or any value other than 1 or 2, gives null.
        1 -> 0
        2 -> 1
        else -> null
    }
}
