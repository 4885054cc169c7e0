package com.renrolix.ooba.driver.ui.screens

import android.content.Context
import android.location.Location
import android.util.Log
import com.google.android.gms.location.LocationServices

/**
 * One current position from the fused location provider: its last known fix, or null when it has
 * none, fails, or the location permission is missing.
 */
internal fun locateDriver(context: Context, onResult: (Location?) -> Unit) {
    try {
        LocationServices.getFusedLocationProviderClient(context).lastLocation
            .addOnSuccessListener { onResult(it) }
            .addOnFailureListener { e ->
                Log.w("LocateDriver", "lastLocation failed: ${e.message}")
                onResult(null)
            }
    } catch (e: SecurityException) {
        Log.w("LocateDriver", "lastLocation failed: ${e.message}")
        onResult(null)
    }
}
