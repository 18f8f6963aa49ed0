/*
 * Stand-in for Firebase Auth's GetTokenResult: the ID token FirebaseUser.getIdToken made.
 */
package com.google.firebase.auth

/**
 * An ID token of a user.
 */
class GetTokenResult internal constructor(val token: String?)
