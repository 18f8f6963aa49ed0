/*
 * Stand-in for Firestore's DocumentReference. set(data, SetOptions.merge()) writes the given
 * top-level fields over the stored document and keeps its other fields (nested maps are stored as
 * given, not merged); each FieldValue.serverTimestamp() is stored as the write time, a
 * java.util.Date. The write succeeds at once. data is the stored document (null before the first
 * write), for runs and tests; the app itself never reads documents.
 */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import java.util.Date

/**
 * The document at [path].
 */
class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val path: String,
) {
    /** The stored fields, or null when nothing was written here. */
    val data: Map<String, Any>?
        get() = firestore.read(path)

    fun collection(collectionPath: String): CollectionReference = CollectionReference(firestore, "$path/$collectionPath")

    /** Merges [data] into the document; the app writes only with SetOptions.merge(). */
    fun set(data: Map<String, Any>, options: SetOptions): Task<Void?> {
        val writeTime = Date()
        firestore.merge(path, data.mapValues { (_, value) -> if (value is FieldValue) writeTime else value })
        return Task.forResult(null)
    }
}
