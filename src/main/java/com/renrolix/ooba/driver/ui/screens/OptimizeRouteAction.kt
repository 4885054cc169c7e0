/*
 * Location helpers plus the route-optimization click handler, which refreshes the position when
 * permitted and then passes a driver position to the view model, preferring the local coordinates.
 */
package com.renrolix.ooba.driver.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.renrolix.ooba.driver.data.DriverViewModel

internal fun hasLocationPermission(context: android.content.Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED

/**
 * Hands locateDriver a LocationResultHandler bound to the given states, so the result is written
 * into those states.
 */
internal fun fetchLocation(
    context: android.content.Context,
    lat: MutableState<Double>,
    lng: MutableState<Double>,
    locateFailed: MutableState<Boolean>
) { locateDriver(context, LocationResultHandler(lat, lng, locateFailed)) }

internal class OptimizeRouteAction(
    private val vm: DriverViewModel,
    private val context: android.content.Context,
    private val lat: MutableState<Double>,
    private val lng: MutableState<Double>,
    private val locateFailed: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (hasLocationPermission(context)) fetchLocation(context, lat, lng, locateFailed)
        // Without a local fix (0,0), fall back to the driver position stored in the view model
        val driverLat = if (lat.value != 0.0 || lng.value != 0.0)
            lat.value else vm.routeDriverLat.value
        val driverLng = if (lat.value != 0.0 || lng.value != 0.0)
            lng.value else vm.routeDriverLng.value
        vm.optimizeRoute(driverLat, driverLng, true)
    }
}
