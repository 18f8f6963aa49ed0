/*
 * Packs an optional call subject and signal text into one prefixed string, and unpacks it again.
 * encode trims and caps both fields, stores them as JSON, then Base64-encodes that JSON URL-safe
 * without padding or wrapping. decode reverses these steps and falls back to plain text for
 * anything else.
 */
package app.quarodex

import android.util.Base64

import kotlin.text.Charsets

import org.json.JSONObject

object CallContextCodec {
    private const val PREFIX = "4NACTX1:"

    fun encode(subject: String?, signal: String?): String? {
        // Subject is cut to 120 characters and signal to 180, after trimming; blank input becomes
        // null.
        val cleanSubject = subject?.trim()?.takeIf { it.isNotBlank() }?.take(120)
        val cleanSignal = signal?.trim()?.takeIf { it.isNotBlank() }?.take(180)
        // Returns null only when both fields are empty, so an empty payload is never produced.
        if (cleanSubject == null && cleanSignal == null) return null
        val payload = JSONObject().apply {
            // An absent field is written as an empty string, and decode maps blank back to null.
            put("subject", cleanSubject.orEmpty())
            put("signal", cleanSignal.orEmpty())
        }
        val encodedPayload = Base64.encodeToString(payload.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP or Base64.URL_SAFE or Base64.NO_PADDING)
        return "$PREFIX$encodedPayload"
    }

    fun decode(raw: String?): FournaCallContext {
        val value = raw?.trim().orEmpty()
        if (value.isBlank()) return FournaCallContext()
        // Unprefixed or undecodable input is treated as a plain signal text.
        if (!value.startsWith(PREFIX)) return FournaCallContext(signal = value)
        return runCatching {
            val payload = Base64.decode(value.removePrefix(PREFIX), Base64.URL_SAFE or Base64.NO_WRAP)
            val json = JSONObject(String(payload, Charsets.UTF_8))
            FournaCallContext(
                subject = json.optString("subject").trim().takeIf { it.isNotBlank() },
                signal = json.optString("signal").trim().takeIf { it.isNotBlank() },
            )
        }.getOrElse {
            // Malformed Base64 or JSON keeps the whole prefixed string, prefix included, as the
            // signal.
            FournaCallContext(signal = value)
        }
    }
}
