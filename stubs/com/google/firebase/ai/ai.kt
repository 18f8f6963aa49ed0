/*
 * Stand-in for Firebase AI Logic's entry point Firebase.ai(...). There is no model service here;
 * see GenerativeModel.
 */
package com.google.firebase.ai

import com.google.firebase.Firebase
import com.google.firebase.ai.type.GenerativeBackend

/**
 * The Firebase AI service for [backend].
 */
fun Firebase.ai(backend: GenerativeBackend = GenerativeBackend.googleAI()): FirebaseAI = FirebaseAI()
