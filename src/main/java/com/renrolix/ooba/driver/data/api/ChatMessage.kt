/*
 * Gson maps a chat message's snake_case JSON keys onto these properties through the SerializedName
 * annotations.
 */
package com.renrolix.ooba.driver.data.api

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so any key missing from the JSON keeps its default here, such as
 * an unread message.
 */
data class ChatMessage(
    val id: String = "",
    @SerializedName("conversation_id") val conversationId: String = "",
    @SerializedName("sender_id") val senderId: String = "",
    @SerializedName("sender_name") val senderName: String = "",
    val content: String = "",
    @SerializedName("is_read") val isRead: Boolean = false,
    @SerializedName("created_at") val createdAt: String? = null,
)
