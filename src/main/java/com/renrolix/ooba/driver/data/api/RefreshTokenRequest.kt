/*
 * Wraps a refresh token as the JSON body field refresh_token.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class RefreshTokenRequest(
    @SerializedName("refresh_token") val refreshToken: String
)
