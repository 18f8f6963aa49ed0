/*
 * Stand-in for FirebaseException: the error the Firebase stand-ins fail with, carrying its message.
 */
package com.google.firebase

/**
 * A failed Firebase operation.
 */
open class FirebaseException(message: String) : Exception(message)
