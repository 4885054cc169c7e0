/*
 * One cash entry for Gson; amount is a Long beside a currency string, and only createdAt defaults
 * to null.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class CashItem(
    val id: String = "",
    @SerializedName("order_id") val orderId: String = "",
    @SerializedName("order_number") val orderNumber: String = "",
    val amount: Long = 0,
    val currency: String = "",
    val status: String = "",
    @SerializedName("created_at") val createdAt: String? = null
)
