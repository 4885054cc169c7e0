package com.renrolix.ooba.driver.ui.screens

import android.graphics.Bitmap
import com.renrolix.ooba.driver.data.Images
import java.io.File

// Decodes the captured photo scaled and upright, then deletes the capture file.
internal suspend fun decodeBitmap(f: File): Bitmap {
    val bitmap = Images.decodeScaledUpright(f)
    // The file is deleted only after decoding, so if decoding throws, the capture file is kept.
    f.delete()
    return bitmap
}
