/*
 * Stand-in for Firestore's FieldValue: serverTimestamp() is a marker that DocumentReference.set
 * replaces with the write time.
 */
package com.google.firebase.firestore

/**
 * A value the store fills in when it writes.
 */
class FieldValue private constructor() {
    companion object {
        @JvmStatic
        fun serverTimestamp(): FieldValue = FieldValue()
    }
}
