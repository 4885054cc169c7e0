/*
 * Holds one optional ChatMessage, which is null when the payload omits it.
 */
package com.renrolix.ooba.driver.data.api

data class MessageData(
    val message: ChatMessage? = null,
)
