package com.renrolix.ooba.driver.ui.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.api.Assignment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Decodes the captured photo off the main thread, shows it and starts the upload.
private suspend fun handleCapturedPhoto(
  f: File,
  photo: MutableState<Bitmap?>,
  vm: DriverViewModel,
  assignment: Assignment,
  uploadFailed: MutableState<Boolean>,
  uploadedUrl: MutableState<String>,
) {
  // decodeFile returns null when the file is missing or not a decodable image, so that case never
  // reaches the main thread as an exception.
  val bmp = withContext(Dispatchers.IO) { BitmapFactory.decodeFile(f.absolutePath) }
  // On a null decode the preview is left unchanged and no upload starts.
  if (bmp != null) {
    photo.value = bmp
    startUpload(vm, assignment, uploadFailed, uploadedUrl, bmp)
  }
}

/**
 * delete() returns false for an absent file, and that result is not checked here.
 */
private suspend fun deleteCapturedFile(f: File) {
  f.delete()
}
