package com.renrolix.ooba.driver.ui.screens

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.util.Log
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

/**
 * Asks the fused location provider for one current position and hands it to [onResult]: null
 * when there is none, the request fails, or location access was refused. Callers check the
 * permission first.
 */
@SuppressLint("MissingPermission")
internal fun locateDriver(context: Context, onResult: (Location?) -> Unit) {
    try {
        LocationServices.getFusedLocationProviderClient(context)
            .getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            .addOnSuccessListener { location -> onResult(location) }
            .addOnFailureListener { e ->
                Log.w("LocateDriver", "getCurrentLocation failed: ${e.message}")
                onResult(null)
            }
    } catch (e: SecurityException) {
        Log.w("LocateDriver", "getCurrentLocation failed: ${e.message}")
        onResult(null)
    }
}
