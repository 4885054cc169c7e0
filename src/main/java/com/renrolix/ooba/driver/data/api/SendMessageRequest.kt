package com.renrolix.ooba.driver.data.api

/**
 * The message text goes out under content, the key ChatMessage reads it back from.
 */
data class SendMessageRequest(val content: String)
