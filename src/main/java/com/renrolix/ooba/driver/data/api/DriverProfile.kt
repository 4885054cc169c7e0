/*
 * Carries a driver's profile parsed from JSON, with snake_case keys mapped onto properties through
 * @SerializedName.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default: a missing status reads as offline and a missing is_active as
 * true, while other fields fall back to empty, zero or false.
 */
data class DriverProfile(
    val id: String = "",
    @SerializedName("user_id")        val userId: String = "",
    val name: String = "",
    val phone: String = "",
    val email: String = "",
    @SerializedName("vehicle_type")   val vehicleType: String = "",
    @SerializedName("vehicle_plate")  val vehiclePlate: String = "",
    val status: String = "offline",
    @SerializedName("country_code")   val countryCode: String = "",
    val rating: Double = 0.0,
    @SerializedName("total_deliveries") val totalDeliveries: Int = 0,
    @SerializedName("is_verified")    val isVerified: Boolean = false,
    @SerializedName("is_active")      val isActive: Boolean = true
)
