/*
 * Stand-in for Firestore's SetOptions. The app writes only with SetOptions.merge(), and
 * DocumentReference.set always merges, so the options carry nothing.
 */
package com.google.firebase.firestore

/**
 * How DocumentReference.set writes.
 */
class SetOptions private constructor() {
    companion object {
        /** Write the given fields and keep the document's others. */
        @JvmStatic
        fun merge(): SetOptions = SetOptions()
    }
}
