/*
 * Wraps a nullable earnings list with pending and paid totals, which default to zero when absent.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class EarningsData(
    val earnings: List<DriverEarning>? = null,
    @SerializedName("total_pending") val totalPending: Long = 0,
    @SerializedName("total_paid") val totalPaid: Long = 0
)
