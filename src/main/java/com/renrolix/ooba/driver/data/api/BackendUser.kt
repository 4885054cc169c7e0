/*
 * Holds a backend user record; every field is nullable and defaults to null, so missing JSON keys
 * still decode.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class BackendUser(
    val id: String? = null,
    val phone: String? = null,
    val email: String? = null,
    @SerializedName("full_name") val fullName: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    val language: String? = null,
    @SerializedName("country_code") val countryCode: String? = null,
    val role: String? = null,
)
