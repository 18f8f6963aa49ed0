package app.quarodex

import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

object FirebaseConnectionProbe {
    fun run() {
        // runCatching stops a missing default FirebaseApp from throwing out of run(), here and in
        // the messaging lookup below; the failure is only logged.
        runCatching {
            val app = FirebaseApp.getInstance()
            Log.d("4NA_FIREBASE", "CONNECTED project=${app.options.projectId}")
        }.onFailure {
            Log.e("4NA_FIREBASE", "Firebase initialisation failed", it)
        }

        // Only the token length is logged, never the token itself.
        runCatching {
            FirebaseMessaging.getInstance()
                .token
                .addOnSuccessListener { token ->
                    Log.d("4NA_FIREBASE", "FCM TOKEN RECEIVED length=${token.length}")
                }
                .addOnFailureListener {
                    Log.e("4NA_FIREBASE", "FCM token failed", it)
                }
        }.onFailure {
            Log.e("4NA_FIREBASE", "FCM token failed", it)
        }
    }
}
