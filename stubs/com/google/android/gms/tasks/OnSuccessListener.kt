/*
 * Stand-in for Play services' OnSuccessListener (see Task): the callback for a successful Task.
 */
package com.google.android.gms.tasks

/**
 * Receives the result of a successful [Task].
 */
fun interface OnSuccessListener<TResult> {
    fun onSuccess(result: TResult)
}
