/*
 * Stand-in for Firebase AI Logic's FirebaseAI: makes GenerativeModel stand-ins. The tools are
 * accepted; no model can use them here.
 */
package com.google.firebase.ai

import com.google.firebase.ai.type.Tool

/**
 * Hands out generative models.
 */
class FirebaseAI internal constructor() {
    fun generativeModel(modelName: String, tools: List<Tool>? = null): GenerativeModel = GenerativeModel(modelName)
}
