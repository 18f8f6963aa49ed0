/*
 * Stand-in for ML Kit's Latin-script TextRecognizerOptions; the stand-in recogniser needs none.
 */
package com.google.mlkit.vision.text.latin

/**
 * Options of a text recogniser.
 */
class TextRecognizerOptions private constructor() {
    companion object {
        @JvmField
        val DEFAULT_OPTIONS = TextRecognizerOptions()
    }
}
