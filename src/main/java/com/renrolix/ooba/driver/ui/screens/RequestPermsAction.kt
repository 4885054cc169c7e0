/*
 * Launches the fine-location permission prompt; RequestPermsAction wraps the same call as a
 * no-argument function so it can serve as a click handler.
 */
package com.renrolix.ooba.driver.ui.screens

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher

internal fun requestPerms(permLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>) {
    permLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
}

internal class RequestPermsAction(
    private val permLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) : () -> Unit {
    override fun invoke() = requestPerms(permLauncher)
}
