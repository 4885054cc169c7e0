/*
 * Click handler: with fine-location permission it fetches the position into the shared coordinate
 * states; otherwise it launches the permission request.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class LocateAction(
    private val locateFailed: MutableState<Boolean>,
    private val context: android.content.Context,
    private val lat: MutableState<Double>,
    private val lng: MutableState<Double>,
    private val permLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) : () -> Unit {
    override fun invoke() {
        // Cleared first so an earlier failure stops showing during the new attempt or prompt.
        locateFailed.value = false
        if (hasLocationPermission(context)) {
            fetchLocation(context, lat, lng, locateFailed)
        } else {
            requestPerms(permLauncher)
        }
    }
}
