/*
 * Stand-in for ML Kit's Text: the text a recogniser found in an image.
 */
package com.google.mlkit.vision.text

/**
 * Recognised text.
 */
class Text internal constructor(val text: String)
