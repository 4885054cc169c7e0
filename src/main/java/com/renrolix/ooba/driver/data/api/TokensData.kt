package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

/**
 * The same keys as RefreshTokenData; expiresAt stays 0 when the response carries no expires_at.
 */
data class TokensData(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("expires_at") val expiresAt: Long = 0L,
)
