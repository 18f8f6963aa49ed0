/*
 * Stand-in for FirebaseApp (there is no google-services configuration and no Firebase server
 * here). The default app "[DEFAULT]" exists from the start of the app process, as the real
 * library's start-up provider makes it; its options take the project id from the app's string
 * resource "project_id" when the app has one, and null otherwise. initializeApp adds named apps,
 * and getApps lists them. Each app keeps one instance of each Firebase service stand-in (auth,
 * Firestore, messaging). All of this belongs to the process's Application: a new Application (as
 * each Robolectric test makes) starts with a fresh default app and no named apps.
 */
package com.google.firebase

import android.app.ActivityThread
import android.content.Context

/**
 * One Firebase app: a name, its options and its service instances.
 */
class FirebaseApp private constructor(val name: String, val options: FirebaseOptions) {
    private val services = HashMap<Class<*>, Any>()

    /** The app's one instance of [type], made by [create] on first use. */
    internal fun <T : Any> service(type: Class<T>, create: () -> T): T =
        synchronized(services) { type.cast(services.getOrPut(type, create)) }

    companion object {
        private const val DEFAULT_APP_NAME = "[DEFAULT]"
        private val apps = LinkedHashMap<String, FirebaseApp>()
        private var owner: Context? = null

        /** The default app of the running process. */
        @JvmStatic
        fun getInstance(): FirebaseApp = synchronized(apps) {
            val application = checkNotNull(ActivityThread.currentApplication()) {
                "Default FirebaseApp is not initialized in this process"
            }
            appsOf(application).getValue(DEFAULT_APP_NAME)
        }

        /** Every app of the process, the default one first. */
        @JvmStatic
        fun getApps(context: Context): List<FirebaseApp> = synchronized(apps) { appsOf(context).values.toList() }

        /** Adds an app named [name]; a name already in use throws, as in the real library. */
        @JvmStatic
        fun initializeApp(context: Context, options: FirebaseOptions, name: String): FirebaseApp = synchronized(apps) {
            val current = appsOf(context)
            check(name !in current) { "FirebaseApp name $name already exists!" }
            FirebaseApp(name, options).also { current[name] = it }
        }

        // Starts afresh, with only the default app, when the Application is not the one the apps
        // were made for.
        private fun appsOf(context: Context): MutableMap<String, FirebaseApp> {
            val application = context.applicationContext
            if (application !== owner) {
                apps.clear()
                owner = application
                val projectId = application.resources.getIdentifier("project_id", "string", application.packageName)
                val options = FirebaseOptions(if (projectId != 0) application.getString(projectId) else null)
                apps[DEFAULT_APP_NAME] = FirebaseApp(DEFAULT_APP_NAME, options)
            }
            return apps
        }
    }
}
