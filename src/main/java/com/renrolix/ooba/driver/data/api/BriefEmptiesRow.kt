/*
 * Gson maps snake_case keys here; missing keys keep defaults, so quantity reads 0.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class BriefEmptiesRow(
    @SerializedName("order_number") val orderNumber: String? = null,
    val quantity: Int = 0,
    @SerializedName("delivered_at") val deliveredAt: String? = null
)
