/*
 * Pairs a driver id with its rating and the count behind it.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class DriverRatingData(
    @SerializedName("driver_id") val driverId: String = "",
    val rating: Double = 0.0,
    val count: Int = 0
)
