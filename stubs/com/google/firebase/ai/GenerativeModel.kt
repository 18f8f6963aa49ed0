/*
 * Stand-in for Firebase AI Logic's GenerativeModel. No model is reachable here, so generateContent
 * always fails with an IOException, as a real call fails without a network or a Firebase project;
 * the app's own fallback then answers.
 */
package com.google.firebase.ai

import com.google.firebase.ai.type.GenerateContentResponse
import java.io.IOException

/**
 * A named model.
 */
class GenerativeModel internal constructor(private val modelName: String) {
    suspend fun generateContent(prompt: String): GenerateContentResponse =
        throw IOException("The generative model $modelName is not reachable")
}
