/*
 * Stand-in for Google Play services' Task, shared by the Firebase, Google Sign-In and ML Kit
 * stand-ins. Every stand-in operation finishes at once, so a Task is created already complete:
 * successful with a result, or failed with an exception. A listener added to it is called at once
 * on the calling thread (the real Task calls it later on the main thread), and each add returns
 * the same Task, so calls chain as the app writes them.
 */
package com.google.android.gms.tasks

/**
 * A finished operation: either a result or the exception it failed with.
 */
class Task<TResult> private constructor(
    private val result: TResult?,
    private val exception: Exception?,
) {
    /** Calls [listener] with the result if the operation succeeded. */
    fun addOnSuccessListener(listener: OnSuccessListener<TResult>): Task<TResult> {
        @Suppress("UNCHECKED_CAST")
        if (exception == null) listener.onSuccess(result as TResult)
        return this
    }

    /** Calls [listener] with the exception if the operation failed. */
    fun addOnFailureListener(listener: OnFailureListener): Task<TResult> {
        exception?.let { listener.onFailure(it) }
        return this
    }

    companion object {
        /** A Task that succeeded with [result]. */
        fun <TResult> forResult(result: TResult): Task<TResult> = Task(result, null)

        /** A Task that failed with [exception]. */
        fun <TResult> forException(exception: Exception): Task<TResult> = Task(null, exception)
    }
}
