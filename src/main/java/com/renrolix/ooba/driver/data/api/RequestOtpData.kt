package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

/**
 * expiresIn (seconds the code stays valid) stays 0 when the reply omits it.
 */
data class RequestOtpData(
    @SerializedName("expires_in") val expiresIn: Long = 0L,
)
