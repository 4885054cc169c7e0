/*
 * Wraps launchCamera as a no-argument click handler by binding the context, the camera launcher
 * and the state that holds the photo file.
 */
package com.renrolix.ooba.driver.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import java.io.File

internal class OpenCamera(
    private val context: Context,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val photoFile: MutableState<File?>,
) : () -> Unit {
    override fun invoke() = launchCamera(context, cameraLauncher, photoFile)
}
