/*
 * Gson product line model; absent returnable reads false and quantity 0.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class BriefItem(
    @SerializedName("product_name") val productName: String? = null,
    val quantity: Int = 0,
    val returnable: Boolean = false
)
