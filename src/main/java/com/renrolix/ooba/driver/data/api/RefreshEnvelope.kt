package com.renrolix.ooba.driver.data.api

// Response wrapper for the token refresh call.
private data class RefreshEnvelope(
    val success: Boolean = false,
    val data: RefreshTokenData? = null
)
