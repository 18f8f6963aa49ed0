/*
 * Stand-in for ML Kit's TextRecognition: hands out the TextRecognizer stand-in.
 */
package com.google.mlkit.vision.text

import com.google.mlkit.vision.text.latin.TextRecognizerOptions

/**
 * Entry point of text recognition.
 */
object TextRecognition {
    @JvmStatic
    fun getClient(options: TextRecognizerOptions): TextRecognizer = TextRecognizer()
}
