/*
 * Stand-in for Firebase AI Logic's Tool: names a tool a model may use; no model uses it here.
 */
package com.google.firebase.ai.type

/**
 * A tool offered to the model.
 */
class Tool private constructor() {
    companion object {
        fun googleSearch(): Tool = Tool()
    }
}
