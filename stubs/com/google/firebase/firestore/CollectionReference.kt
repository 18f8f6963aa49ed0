/*
 * Stand-in for Firestore's CollectionReference: a path that names documents below it.
 */
package com.google.firebase.firestore

/**
 * A collection of documents at [path].
 */
class CollectionReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val path: String,
) {
    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, "$path/$documentPath")
}
