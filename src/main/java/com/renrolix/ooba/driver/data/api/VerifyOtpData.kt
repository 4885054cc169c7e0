/*
 * Response body bound by Gson; JSON key is_new maps to isNew, and every field has a default.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class VerifyOtpData(
    @SerializedName("is_new") val isNew: Boolean = false,
    val tokens: TokensData? = null,
    val user: BackendUser? = null,
)
