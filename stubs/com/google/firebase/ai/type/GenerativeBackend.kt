/*
 * Stand-in for Firebase AI Logic's GenerativeBackend: names the backend; there is none here.
 */
package com.google.firebase.ai.type

/**
 * The service that would run the model.
 */
class GenerativeBackend private constructor() {
    companion object {
        fun googleAI(): GenerativeBackend = GenerativeBackend()
    }
}
