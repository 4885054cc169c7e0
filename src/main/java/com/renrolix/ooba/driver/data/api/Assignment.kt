/*
 * Holds one driver assignment as it arrives from the API, with Gson mapping the snake_case JSON
 * keys to camelCase properties through @SerializedName. Other code reads these fields; this class
 * holds no logic of its own.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * which Gson uses. A key missing from the JSON therefore keeps its default here: an empty string,
 * zero or null. Nullable fields such as earnings, cashCollected, sequencePosition and the leg
 * values let callers tell an absent value from a real zero. Timestamps and delivery-window bounds
 * stay raw strings, and nothing here parses them.
 */
data class Assignment(
  val id: String = "",
  @SerializedName("order_id") val orderId: String = "",
  @SerializedName("driver_id") val driverId: String = "",
  val status: String = "",
  @SerializedName("pickup_latitude") val pickupLatitude: Double = 0.0,
  @SerializedName("pickup_longitude") val pickupLongitude: Double = 0.0,
  @SerializedName("dropoff_latitude") val dropoffLatitude: Double = 0.0,
  @SerializedName("dropoff_longitude") val dropoffLongitude: Double = 0.0,
  @SerializedName("distance_km") val distanceKm: Double = 0.0,
  @SerializedName("duration_minutes") val durationMinutes: Int = 0,
  val earnings: Long? = null,
  val tip: Long = 0L,
  val currency: String = "",
  @SerializedName("proof_photo_url") val proofPhotoUrl: String = "",
  @SerializedName("recipient_name") val recipientName: String = "",
  val notes: String = "",
  @SerializedName("bottles_delivered") val bottlesDelivered: Int = 0,
  @SerializedName("bottles_collected") val bottlesCollected: Int = 0,
  @SerializedName("returnable_units") val returnableUnits: Int = 0,
  @SerializedName("cod_amount") val codAmount: Long = 0L,
  @SerializedName("cash_collected") val cashCollected: Long? = null,
  @SerializedName("delivery_tier") val deliveryTier: String = "",
  @SerializedName("order_number") val orderNumber: String = "",
  @SerializedName("customer_phone") val customerPhone: String = "",
  @SerializedName("sequence_position") val sequencePosition: Int? = null,
  @SerializedName("leg_distance_km") val legDistanceKm: Double? = null,
  @SerializedName("leg_eta_minutes") val legEtaMinutes: Int? = null,
  @SerializedName("delivery_window_start") val deliveryWindowStart: String? = null,
  @SerializedName("delivery_window_end") val deliveryWindowEnd: String? = null,
  @SerializedName("subscription_id") val subscriptionId: String? = null,
  @SerializedName("assigned_at") val assignedAt: String? = null,
  @SerializedName("accepted_at") val acceptedAt: String? = null,
  @SerializedName("picked_up_at") val pickedUpAt: String? = null,
  @SerializedName("delivered_at") val deliveredAt: String? = null,
  @SerializedName("cancelled_at") val cancelledAt: String? = null,
  @SerializedName("created_at") val createdAt: String? = null,
)
