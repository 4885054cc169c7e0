/*
 * Wraps the Firebase Messaging token lifecycle and uploads the token to the backend.
 * registerCurrentToken fetches the current token asynchronously and hands it to sendToken.
 * sendToken posts the token through ApiClient on a background IO scope, and DriverFcmService also
 * calls it when the token rotates. Both paths require a non-blank ApiClient.accessToken, so no
 * upload happens without one.
 */
package com.renrolix.ooba.driver.push

import android.content.Context
import android.util.Log
import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.PushTokenRequest
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Self-contained Firebase facade — every Firebase touch is inside try/catch, and
 * the Firebase entry points check [isPushAvailable], so the app never crashes
 * because Firebase isn't present.
 */
object PushRegistrar {

    private const val TAG = "PushRegistrar"

    /**
     * The IO dispatcher keeps the network call off the main thread, and SupervisorJob stops one
     * failing send from cancelling later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * True only when Firebase is linked and initialized. Any [Throwable]
     * (e.g. NoClassDefFoundError) yields false.
     */
    fun isPushAvailable(context: Context): Boolean = try {
        // The list is empty when no FirebaseApp has been initialized, which also yields false.
        FirebaseApp.getApps(context).isNotEmpty()
    } catch (t: Throwable) {
        false
    }

    /** Oturum yoksa no-op. */
    fun registerCurrentToken(context: Context) {
        if (!isPushAvailable(context)) {
            Log.i(TAG, "Firebase not configured in this build; skipping push registration")
            return
        }
        // Returning here skips the token fetch entirely when there is no access token to send it
        // with.
        if (ApiClient.accessToken.isNullOrBlank()) return
        try {
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { token ->
                    if (!token.isNullOrBlank()) sendToken(token)
                }
                .addOnFailureListener { e ->
                    Log.w(TAG, "FCM token fetch failed: ${e.message}")
                }
        } catch (t: Throwable) {
            Log.w(TAG, "FCM unavailable: ${t.message}")
        }
    }

    /**
     * Cihazdaki yerel FCM token'ını siler.
     */
    fun clearLocalToken(context: Context?) {
        // A null context is treated as nothing to do rather than an error.
        if (context == null || !isPushAvailable(context)) return
        try {
            FirebaseMessaging.getInstance().deleteToken()
                .addOnFailureListener { e -> Log.w(TAG, "FCM token delete failed: ${e.message}") }
        } catch (t: Throwable) {
            Log.w(TAG, "FCM unavailable: ${t.message}")
        }
    }

    fun sendToken(token: String) {
        // Blank input returns before any coroutine starts. HTTP errors and exceptions are only
        // logged, with no retry.
        if (token.isBlank() || ApiClient.accessToken.isNullOrBlank()) return
        scope.launch {
            try {
                val resp = ApiClient.service.updatePushToken(PushTokenRequest(token))
                if (!resp.isSuccessful) {
                    Log.w(TAG, "push token sink HTTP ${resp.code()}")
                }
            } catch (e: Exception) {
                Log.w(TAG, "push token send failed: ${e.message}")
            }
        }
    }
}
