/*
 * Serializes the driver's position as driver_lat and driver_lng, together with the delivery list,
 * into one JSON body.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class OptimizeRouteRequest(
    @SerializedName("driver_lat")     val driverLat: Double,
    @SerializedName("driver_lng")     val driverLng: Double,
    val deliveries:                   List<RouteDelivery>
)
