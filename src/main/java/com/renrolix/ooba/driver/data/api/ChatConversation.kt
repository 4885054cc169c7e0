/*
 * Gson model of a conversation summary; missing JSON keys keep the declared defaults.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

/**
 * Only orderId, providerId and the two time strings may be null; other text fields fall back to
 * empty strings and unreadCount to 0.
 */
data class ChatConversation(
    val id: String = "",
    @SerializedName("order_id") val orderId: String? = null,
    @SerializedName("customer_id") val customerId: String = "",
    @SerializedName("provider_id") val providerId: String? = null,
    val kind: String = "",
    val subject: String = "",
    val status: String = "",
    @SerializedName("last_message") val lastMessage: String = "",
    @SerializedName("last_message_time") val lastMessageTime: String? = null,
    @SerializedName("unread_count") val unreadCount: Int = 0,
    @SerializedName("other_party_name") val otherPartyName: String = "",
    @SerializedName("created_at") val createdAt: String? = null
)
