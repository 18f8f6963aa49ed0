/*
 * Stand-in for Firebase Auth's UserInfo: one entry of FirebaseUser.providerData, naming a provider.
 */
package com.google.firebase.auth

/**
 * A sign-in provider of a user.
 */
class UserInfo internal constructor(val providerId: String)
