package com.renrolix.ooba.driver.ui.screens

import android.graphics.Bitmap
import android.util.Log
import androidx.compose.runtime.MutableState
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.api.Assignment
import java.io.File

// Decodes the captured photo off the main thread, shows it and starts the upload.
internal suspend fun handleCapturedPhoto(
  f: File,
  photo: MutableState<Bitmap?>,
  vm: DriverViewModel,
  assignment: Assignment,
  uploadFailed: MutableState<Boolean>,
  uploadedUrl: MutableState<String?>,
) {
  // decodeBitmap (scaled and upright) throws when the file is missing or not a decodable image;
  // that is logged and taken as no picture, so it never reaches the main thread as an exception.
  val bmp = try { decodeBitmap(f) } catch (e: Exception) { Log.w("CompletionFlow", "decode photo failed: ${e.message}"); null }
  // On a null decode the preview is left unchanged and no upload starts.
  if (bmp != null) {
    photo.value = bmp
    startUpload(vm, assignment, uploadFailed, uploadedUrl, bmp)
  }
}

/**
 * delete() returns false for an absent file, and that result is not checked here.
 */
internal suspend fun deleteCapturedFile(f: File) {
  f.delete()
}
