/*
 * Callback that writes a location result into shared Compose states: a fix updates latitude and
 * longitude and clears the failure flag, while null only sets the flag.
 */
package com.renrolix.ooba.driver.ui.screens

import android.location.Location
import androidx.compose.runtime.MutableState

internal class LocationResultHandler(
    private val lat: MutableState<Double>,
    private val lng: MutableState<Double>,
    private val locateFailed: MutableState<Boolean>
) : (Location?) -> Unit {
    override fun invoke(location: Location?) {
        if (location != null) {
            lat.value = location.latitude
            lng.value = location.longitude
            locateFailed.value = false
        } else {
            locateFailed.value = true
        }
    }
}
