/*
 * Stand-in for the Kotlin entry object com.google.firebase.Firebase: the receiver of Firebase.ai.
 * It holds nothing.
 */
package com.google.firebase

/**
 * Receiver for the Firebase Kotlin extensions.
 */
object Firebase
