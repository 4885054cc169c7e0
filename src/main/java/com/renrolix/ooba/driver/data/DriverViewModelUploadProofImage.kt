/*
 * Compression runs on the IO dispatcher, and the bytes go out as the multipart field "photo" with
 * a type and extension that match the format. onResult is called exactly once, from finally.
 */
package com.renrolix.ooba.driver.data

import android.graphics.Bitmap
import android.util.Log
import com.renrolix.ooba.driver.data.api.ApiClient
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Compresses [bitmap] and uploads it as a proof photo for [assignmentId],
 * invoking [onResult] with the saved photo's URL (or null on failure).
 */
internal suspend fun uploadProofImageJob(
    asPng: Boolean,
    prefix: String,
    assignmentId: String,
    onResult: (String?) -> Unit,
    bitmap: Bitmap
) {
    // Stays null unless the upload succeeds and the body yields a URL.
    var photoUrl: String? = null
    try {
        val bytes = withContext(Dispatchers.IO) {
            // PNG is lossless and ignores the quality value, while JPEG uses quality 85.
            ByteArrayOutputStream().also { baos ->
                if (asPng) bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                else bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos)
            }.toByteArray()
        }
        val mime = if (asPng) "image/png" else "image/jpeg"
        val ext = if (asPng) "png" else "jpg"
        // For example, prefix "pickup", id "42" and PNG give the file name "pickup_42.png".
        val filePart = MultipartBody.Part.createFormData(
            "photo", "${prefix}_$assignmentId.$ext", bytes.toRequestBody(mime.toMediaTypeOrNull())
        )
        val resp = ApiClient.service.uploadProofPhoto(assignmentId, filePart)
        if (resp.isSuccessful) {
            // A null body or an unresolved URL still gives null.
            photoUrl = resp.body()?.getResolvedPhotoUrl()
        } else {
            Log.w("DriverViewModel", "uploadProofImage($prefix) HTTP ${resp.code()}")
        }
    } catch (e: Exception) {
        Log.w("DriverViewModel", "uploadProofImage($prefix) failed: ${e.message}")
    } finally {
        onResult(photoUrl)
    }
}
