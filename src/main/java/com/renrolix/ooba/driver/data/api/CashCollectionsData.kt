/*
 * Three Long totals plus a CashItem list; Gson leaves items null when the key is absent.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

data class CashCollectionsData(
    @SerializedName("held_total") val heldTotal: Long = 0,
    @SerializedName("reconciled_total") val reconciledTotal: Long = 0,
    @SerializedName("deposited_total") val depositedTotal: Long = 0,
    val items: List<CashItem>? = null
)
