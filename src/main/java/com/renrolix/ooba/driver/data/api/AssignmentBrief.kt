/*
 * Holds one assignment's delivery brief, with Gson mapping each snake_case JSON key onto its
 * camelCase property.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor and Gson leaves
 * missing keys at these defaults: null for text and lists, zero for counts and codAmount.
 */
data class AssignmentBrief(
    @SerializedName("order_number")           val orderNumber: String? = null,
    @SerializedName("customer_name")          val customerName: String? = null,
    @SerializedName("customer_phone")         val customerPhone: String? = null,
    @SerializedName("address_label")          val addressLabel: String? = null,
    @SerializedName("address_text")           val addressText: String? = null,
    @SerializedName("delivery_instructions")  val deliveryInstructions: String? = null,
    @SerializedName("cod_amount")             val codAmount: Long = 0L,
    @SerializedName("returnable_units")       val returnableUnits: Int = 0,
    @SerializedName("expected_empties")       val expectedEmpties: Int = 0,
    @SerializedName("expected_breakdown")     val expectedBreakdown: List<BriefEmptiesRow>? = null,
    val items: List<BriefItem>? = null,
)
