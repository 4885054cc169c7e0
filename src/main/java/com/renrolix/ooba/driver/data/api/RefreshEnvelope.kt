package com.renrolix.ooba.driver.data.api

// Response wrapper for the token refresh call.
internal data class RefreshEnvelope(
    val success: Boolean = false,
    val data: RefreshTokenData? = null
)
