/*
 * Wraps a single chat conversation from a response body; it may be null.
 */
package com.renrolix.ooba.driver.data.api

data class ConversationData(
    val conversation: ChatConversation? = null,
)
