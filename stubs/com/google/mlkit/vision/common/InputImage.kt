/*
 * Stand-in for ML Kit's InputImage: an image handed to a recogniser. The TextRecognizer stand-in
 * reads nothing from it.
 */
package com.google.mlkit.vision.common

import android.graphics.Bitmap

/**
 * An image to recognise.
 */
class InputImage private constructor() {
    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int): InputImage = InputImage()
    }
}
