/*
 * Stand-in for Firebase AI Logic's GenerateContentResponse: a model's reply text. The
 * GenerativeModel stand-in never replies, so none is ever made.
 */
package com.google.firebase.ai.type

/**
 * A model's reply.
 */
class GenerateContentResponse private constructor(val text: String?)
