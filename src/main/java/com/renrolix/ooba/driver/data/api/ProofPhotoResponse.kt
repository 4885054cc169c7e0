package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class ProofPhotoResponse(
    val success: Boolean = false,
    @SerializedName("photo_url") val photoUrl: String? = null,
    val data: ProofPhotoData? = null,
    val error: ApiErrorBody? = null
) {
    /** Uses the top-level url if present, otherwise falls back to the url under `data`. */
    fun getResolvedPhotoUrl(): String? {
        // A blank top-level url falls through to the nested one. If both are null or blank, the
        // result is null.
        return photoUrl?.takeIf { it.isNotBlank() }
            ?: data?.photoUrl?.takeIf { it.isNotBlank() }
    }
}
