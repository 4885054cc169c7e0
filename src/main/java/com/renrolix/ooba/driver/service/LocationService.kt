/*
 * Runs a foreground service that receives high-accuracy location fixes and sends each one, with
 * the current order id, to the backend. onStartCommand records the order id, shows the
 * notification, and then startUpdates checks permission and registers the callback. Each fix, plus
 * the last known location sent once at start, goes through postLocation, which launches the
 * network call on the IO scope. onDestroy undoes this by clearing the order id, unregistering the
 * callback and cancelling the scope.
 */
package com.renrolix.ooba.driver.service

import android.Manifest
import android.app.Notification
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.renrolix.ooba.driver.DriverApp
import com.renrolix.ooba.driver.R
import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.LocationUpdateRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Foreground service that posts driver location every ~8 s.
 *
 * Locations are only sent while [ApiClient.accessToken] is set, through
 * the Retrofit [ApiClient.service].
 */
class LocationService : Service() {

    /**
     * The supervisor job keeps the scope usable if one upload fails. onDestroy cancels it, which
     * drops any upload still running.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var fusedClient: FusedLocationProviderClient

    private val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // Only the newest fix in a batch is sent, and a result with no location sends nothing.
            val loc = result.lastLocation ?: return
            postLocation(
                lat = loc.latitude,
                lng = loc.longitude,
                speed = loc.speed.toDouble(),
                heading = loc.bearing.toDouble()
            )
        }
    }

    override fun onCreate() {
        super.onCreate()
        fusedClient = LocationServices.getFusedLocationProviderClient(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val orderId = intent?.getStringExtra(EXTRA_ORDER_ID)
        // A start without the extra keeps the earlier order id instead of clearing it.
        if (orderId != null) currentOrderId = orderId
        // Starting a location foreground service may be refused by the system;
        // stop instead of crashing in that case.
        try {
            // A SecurityException here ends the service before any location updates are
            // registered.
            startForeground(NOTIF_ID, buildNotification())
        } catch (e: SecurityException) {
            android.util.Log.w(TAG, "startForeground(location) denied: ${e.message}")
            stopSelf()
            return START_NOT_STICKY
        }
        startUpdates()
        // With START_NOT_STICKY, the system does not recreate the service after the process is
        // killed, so tracking resumes only when the service is started again.
        return START_NOT_STICKY
    }

    private fun startUpdates() {
        // Either fine or coarse permission is enough to continue.
        val granted = ContextCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        if (!granted) {
            android.util.Log.w(TAG, "No location permission; stopping service")
            stopSelf()
            return
        }
        // The interval and the minimum interval are both 8000 ms, so updates should come no faster
        // than every 8 s.
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, INTERVAL_MS)
            .setMinUpdateIntervalMillis(INTERVAL_MS)
            .build()
        try {
            // Callbacks run on the main looper. postLocation only launches onto IO, so the network
            // call stays off the main thread.
            fusedClient.requestLocationUpdates(request, callback, Looper.getMainLooper())
            // Post the last known location right away instead of waiting for the first update.
            fusedClient.lastLocation.addOnSuccessListener { loc ->
                if (loc != null) postLocation(
                    loc.latitude, loc.longitude,
                    loc.speed.toDouble(), loc.bearing.toDouble()
                )
            }
        } catch (e: SecurityException) {
            // Location access was refused; stop instead of crashing.
            android.util.Log.w(TAG, "requestLocationUpdates denied: ${e.message}")
            stopSelf()
        }
    }

    private fun postLocation(lat: Double, lng: Double, speed: Double, heading: Double) {
        // Without a token the fix is dropped, not queued, so fixes taken before login are never
        // sent.
        if (ApiClient.accessToken.isNullOrBlank()) return
        scope.launch {
            try {
                // The order id is read when the coroutine runs. The timestamp is in whole seconds,
                // so 12_345 ms becomes 12.
                ApiClient.service.updateLocation(
                    LocationUpdateRequest(
                        latitude = lat,
                        longitude = lng,
                        speed = speed,
                        heading = heading,
                        orderId = currentOrderId,
                        timestamp = System.currentTimeMillis() / 1000
                    )
                )
            } catch (e: Exception) {
                // Failures are only logged, and the fix is not retried.
                android.util.Log.w(TAG, "updateLocation failed: ${e.message}")
            }
        }
    }

    /**
     * Returning null means the service can be started but not bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // Clearing the id stops a later start without the extra from reusing it.
        currentOrderId = null
        // Exceptions are ignored so that scope cancellation and notification removal still run.
        try { fusedClient.removeLocationUpdates(callback) } catch (_: Exception) {}
        scope.cancel()
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    private fun buildNotification(): Notification =
        NotificationCompat.Builder(this, DriverApp.LOCATION_CHANNEL_ID)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.notification_channel_location_desc))
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setOngoing(true)
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            .build()

    companion object {
        const val EXTRA_ORDER_ID = "order_id"
        private const val TAG = "LocationService"
        private const val INTERVAL_MS = 8000L
        private const val NOTIF_ID = 4711

        // Marked volatile because it is written in onStartCommand and onDestroy but read inside
        // coroutines on IO threads.
        @Volatile
        var currentOrderId: String? = null
    }
}
