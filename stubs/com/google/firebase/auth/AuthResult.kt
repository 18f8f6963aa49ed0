/*
 * Stand-in for Firebase Auth's AuthResult: the user a successful sign-in made.
 */
package com.google.firebase.auth

/**
 * The outcome of a sign-in.
 */
class AuthResult internal constructor(val user: FirebaseUser?)
