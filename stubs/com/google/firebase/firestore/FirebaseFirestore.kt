/*
 * Stand-in for Cloud Firestore: a small in-memory document store, one per FirebaseApp (so per app
 * process). Documents are kept by path, e.g. "users/{uid}/devices/{deviceId}". Writes go through
 * DocumentReference.set and succeed at once. The app never reads Firestore; DocumentReference.data
 * reads a stored document back for runs and tests.
 */
package com.google.firebase.firestore

import com.google.firebase.FirebaseApp

/**
 * The documents of one app.
 */
class FirebaseFirestore private constructor() {
    private val documents = HashMap<String, Map<String, Any>>()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    /** Writes [fields] over the document at [path], keeping its other fields. */
    internal fun merge(path: String, fields: Map<String, Any>) {
        synchronized(documents) { documents[path] = documents[path].orEmpty() + fields }
    }

    internal fun read(path: String): Map<String, Any>? = synchronized(documents) { documents[path] }

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseFirestore =
            FirebaseApp.getInstance().service(FirebaseFirestore::class.java) { FirebaseFirestore() }
    }
}
