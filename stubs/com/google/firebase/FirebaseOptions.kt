/*
 * Stand-in for FirebaseOptions: only the project id, which FirebaseApp reads from the app's
 * resources (null when the app has no "project_id" string).
 */
package com.google.firebase

/**
 * The configuration of a [FirebaseApp].
 */
class FirebaseOptions internal constructor(val projectId: String?)
