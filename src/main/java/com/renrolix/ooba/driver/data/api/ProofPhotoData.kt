/*
 * Nested photo_url, used when ProofPhotoResponse's top-level url is missing or blank.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class ProofPhotoData(
    @SerializedName("photo_url") val photoUrl: String = ""
)
