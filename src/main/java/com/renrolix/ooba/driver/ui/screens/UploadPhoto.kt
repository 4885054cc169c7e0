/*
 * Click handler that starts uploading the captured photo through startUpload, passing the
 * assignment and the states that record failure and the resulting URL.
 */
package com.renrolix.ooba.driver.ui.screens

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.api.Assignment

internal class UploadPhoto(
    private val photo: MutableState<Bitmap?>,
    private val vm: DriverViewModel,
    private val assignment: Assignment,
    private val uploadFailed: MutableState<Boolean>,
    private val uploadedUrl: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Does nothing while no photo has been taken.
        photo.value?.let { startUpload(vm, assignment, uploadFailed, uploadedUrl, it) }
    }
}
