/*
 * LiveCard is a user's contact card plus a call-status signal, converted to and from org.json
 * objects. toJson writes the full card. networkJson sends a reduced form for PRIVATE cards.
 * fromJson rebuilds a card from either form, filling in defaults for missing keys.
 */
package app.quarodex.core.realtime

import org.json.JSONObject

data class LiveCard(
    val userId: String,
    val displayName: String,
    val company: String = "",
    val title: String = "",
    val bio: String = "",
    val email: String = "",
    val website: String = "",
    val whatsapp: String = "",
    val linkedin: String = "",
    val instagram: String = "",
    val facebook: String = "",
    val xProfile: String = "",
    val tiktok: String = "",
    val youtube: String = "",
    val location: String = "",
    val callSignal: String = "Available",
    val callSignalUntil: Long = 0,
    val visibility: CardVisibility = CardVisibility.PUBLIC,
) {

    fun networkJson(): JSONObject {
        // A PRIVATE card sends only userId, displayName, callSignal, callSignalUntil and
        // visibility, so every contact field is left out.
        return if (visibility == CardVisibility.PRIVATE) {
            JSONObject()
                .put("userId", userId)
                .put("displayName", displayName)
                .put("callSignal", callSignal)
                .put("callSignalUntil", callSignalUntil)
                .put("visibility", visibility.name)
        } else toJson()
    }

    /**
     * All eighteen properties are written, with visibility as its enum name so that fromJson's
     * valueOf can read it back.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("userId", userId)
        .put("displayName", displayName)
        .put("company", company)
        .put("title", title)
        .put("bio", bio)
        .put("email", email)
        .put("website", website)
        .put("whatsapp", whatsapp)
        .put("linkedin", linkedin)
        .put("instagram", instagram)
        .put("facebook", facebook)
        .put("xProfile", xProfile)
        .put("tiktok", tiktok)
        .put("youtube", youtube)
        .put("location", location)
        .put("callSignal", callSignal)
        .put("callSignalUntil", callSignalUntil)
        .put("visibility", visibility.name)

    companion object {
        // Absent keys read as empty strings, so parsing a PRIVATE networkJson payload gives a card
        // whose contact fields are all blank. callSignal defaults to "Available" and
        // callSignalUntil to 0.
        fun fromJson(json: JSONObject) = LiveCard(
            userId = json.optString("userId"),
            displayName = json.optString("displayName"),
            company = json.optString("company"),
            title = json.optString("title"),
            bio = json.optString("bio"),
            email = json.optString("email"),
            website = json.optString("website"),
            whatsapp = json.optString("whatsapp"),
            linkedin = json.optString("linkedin"),
            instagram = json.optString("instagram"),
            facebook = json.optString("facebook"),
            xProfile = json.optString("xProfile"),
            tiktok = json.optString("tiktok"),
            youtube = json.optString("youtube"),
            location = json.optString("location"),
            callSignal = json.optString("callSignal", "Available"),
            callSignalUntil = json.optLong("callSignalUntil", 0),
            visibility = runCatching {
                // valueOf is case-sensitive and throws on an unknown name, for example "private".
                // runCatching turns that failure into PUBLIC.
                CardVisibility.valueOf(json.optString("visibility", CardVisibility.PUBLIC.name))
            }.getOrDefault(CardVisibility.PUBLIC),
        )
    }
}
