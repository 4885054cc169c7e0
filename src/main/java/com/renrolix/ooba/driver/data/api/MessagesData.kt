/*
 * Holds an optional ChatMessage list; it is null, not empty, when the payload omits it.
 */
package com.renrolix.ooba.driver.data.api

data class MessagesData(
    val messages: List<ChatMessage>? = null,
)
