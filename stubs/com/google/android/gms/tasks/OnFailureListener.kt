/*
 * Stand-in for Play services' OnFailureListener (see Task): the callback for a failed Task.
 */
package com.google.android.gms.tasks

/**
 * Receives the exception of a failed [Task].
 */
fun interface OnFailureListener {
    fun onFailure(exception: Exception)
}
