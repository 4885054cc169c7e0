/*
 * Request body for opening a conversation; both kind and subject are required.
 */
package com.renrolix.ooba.driver.data.api

data class CreateConversationRequest(
    val kind: String,
    val subject: String,
)
