/*
 * Initializes the API client once per process, wraps the default uncaught-exception handler so
 * crashes are logged first, and registers two notification channels on Android O and later. The
 * channel IDs live in the companion object so code that posts notifications can use the same
 * identifiers. A failure while creating channels is logged as a warning and does not stop startup.
 */
package com.renrolix.ooba.driver

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import com.renrolix.ooba.driver.data.api.ApiClient

class DriverApp : Application() {

    override fun onCreate() {
        super.onCreate()
        ApiClient.init(this)
        // The previous handler is saved before being replaced so the platform's crash handling
        // still runs after logging; if none was set, the exception is only logged.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            Log.e("DriverApp", "Uncaught exception", e)
            previous?.uncaughtException(t, e)
        }
        try {
            createLocationChannel()
            createOrdersChannel()
        } catch (e: Exception) {
            Log.w("DriverApp", "Notification channel creation failed: ${e.message}")
        }
    }

    private fun createLocationChannel() {
        // NotificationChannel exists only from API 26, so older devices skip registration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // IMPORTANCE_LOW shows the notification without sound.
        val channel = NotificationChannel(
            LOCATION_CHANNEL_ID,
            getString(R.string.notification_channel_location),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = getString(R.string.notification_channel_location_desc)
        }
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    private fun createOrdersChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(
            ORDERS_CHANNEL_ID,
            getString(R.string.notification_channel_orders),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = getString(R.string.notification_channel_orders_desc)
        }
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    companion object {
        const val LOCATION_CHANNEL_ID = "ooba_driver_location"
        const val ORDERS_CHANNEL_ID = "ooba_driver_orders"
    }
}
