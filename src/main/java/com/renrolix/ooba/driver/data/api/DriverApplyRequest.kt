/*
 * Request body for a driver application; city and vehicle_type may each be null.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class DriverApplyRequest(
    val city: String? = null,
    @SerializedName("vehicle_type") val vehicleType: String? = null,
)
