/*
 * Optional details attached to a notification; snake_case JSON keys map to nullable camelCase
 * fields.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class NotificationParams(
    @SerializedName("order_id") val orderId: String? = null,
    @SerializedName("order_number") val orderNumber: String? = null,
    val status: String? = null,
)
