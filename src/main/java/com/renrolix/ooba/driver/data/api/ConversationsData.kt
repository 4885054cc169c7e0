/*
 * Wraps a list of chat conversations, which stays null when the key is absent.
 */
package com.renrolix.ooba.driver.data.api

data class ConversationsData(
    val conversations: List<ChatConversation>? = null,
)
