/*
 * Location report body for Gson; only latitude and longitude are required, and orderId serializes
 * as order_id.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class LocationUpdateRequest(
    val latitude: Double,
    val longitude: Double,
    val speed: Double = 0.0,
    val heading: Double = 0.0,
    @SerializedName("order_id") val orderId: String? = null,
    val timestamp: Long = 0
)
