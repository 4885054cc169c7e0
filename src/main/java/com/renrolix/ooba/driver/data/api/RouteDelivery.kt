package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

/**
 * An open stop sent for optimisation: its assignment id and drop-off coordinates.
 */
data class RouteDelivery(
    @SerializedName("assignment_id") val assignmentId: String,
    val lat: Double,
    val lng: Double,
)
