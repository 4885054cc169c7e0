package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

/**
 * One stop of an optimised route: sequence counts from 1, and distance/ETA are for the leg that
 * reaches this stop.
 */
data class RouteStop(
    @SerializedName("assignment_id") val assignmentId: String = "",
    val sequence: Int = 0,
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    @SerializedName("distance_km") val distanceKm: Double = 0.0,
    @SerializedName("eta_min") val etaMin: Int = 0,
)
