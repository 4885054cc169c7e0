/*
 * Holds one payout batch parsed from JSON, with snake_case keys mapped onto properties through
 * @SerializedName.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON keep empty strings, zeros or null
 * dates.
 */
data class DriverPayout(
    @SerializedName("batch_id") val batchId: String = "",
    @SerializedName("period_start") val periodStart: String? = null,
    @SerializedName("period_end")   val periodEnd: String? = null,
    val amount: Long = 0,
    val currency: String = "",
    @SerializedName("paid_at") val paidAt: String? = null,
    @SerializedName("assignment_count") val assignmentCount: Int = 0
)
