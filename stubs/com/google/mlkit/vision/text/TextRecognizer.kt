/*
 * Stand-in for ML Kit's TextRecognizer. There is no recognition model here: process succeeds and
 * finds no text in any image, so the caller handles an image without readable text.
 */
package com.google.mlkit.vision.text

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage

/**
 * Reads text from images.
 */
class TextRecognizer internal constructor() {
    fun process(image: InputImage): Task<Text> = Task.forResult(Text(""))
}
