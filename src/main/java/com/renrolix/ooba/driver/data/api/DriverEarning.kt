/*
 * Holds one driver earning entry parsed from JSON, with snake_case keys mapped by the annotations.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

/**
 * The amount is a whole Long number and the currency is a separate field; status is pending when
 * the key is absent.
 */
data class DriverEarning(
    val id: String = "",
    @SerializedName("driver_id") val driverId: String = "",
    @SerializedName("assignment_id") val assignmentId: String? = null,
    val type: String = "",
    val amount: Long = 0,
    val currency: String = "",
    val description: String = "",
    val status: String = "pending",
    @SerializedName("paid_at") val paidAt: String? = null,
    @SerializedName("period_date") val periodDate: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
)
