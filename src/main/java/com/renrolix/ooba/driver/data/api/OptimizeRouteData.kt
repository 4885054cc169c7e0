/*
 * Route optimization result: route stops, total_km distance and estimated_min duration, both zero
 * when absent.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class OptimizeRouteData(
    val route: List<RouteStop>? = null,
    @SerializedName("total_km") val totalKm: Double = 0.0,
    @SerializedName("estimated_min") val estimatedMin: Int = 0,
)
