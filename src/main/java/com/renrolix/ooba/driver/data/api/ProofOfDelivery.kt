package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a proof can be built from whatever the driver captured. Untaken
 * parts are sent as empty strings or zero, never null.
 */
data class ProofOfDelivery(
    @SerializedName("photo_url")         val photoUrl: String = "",
    @SerializedName("signature_url")     val signatureUrl: String = "",
    @SerializedName("recipient_name")    val recipientName: String = "",
    val notes: String = "",
    @SerializedName("bottles_delivered") val bottlesDelivered: Int = 0,
    // Driver-reported count of empty bottles collected at the stop.
    @SerializedName("bottles_collected") val bottlesCollected: Int = 0,
    // Optional shortfall reason; blank by default.
    @SerializedName("short_reason")      val shortReason: String = "",
    // Cash actually taken at this delivery.
    @SerializedName("cash_collected")    val cashCollected: Long = 0
)
