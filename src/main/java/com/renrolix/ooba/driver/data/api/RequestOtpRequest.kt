package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

/**
 * The phone goes out in full international form, with its ISO country code beside it.
 */
data class RequestOtpRequest(
    val phone: String,
    @SerializedName("country_code") val countryCode: String,
)
