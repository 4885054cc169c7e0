package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

/**
 * Creates an account with email and password; role names the app signing up.
 */
data class RegisterRequest(
    val email: String,
    val password: String,
    @SerializedName("display_name") val displayName: String,
    val phone: String,
    @SerializedName("country_code") val countryCode: String,
    val locale: String,
    val role: String,
)
