/*
 * Marks a conversation read on the server; any exception is logged and swallowed, so callers never
 * see the failure.
 */
package com.renrolix.ooba.driver.data

import android.util.Log
import com.renrolix.ooba.driver.data.api.ApiClient

internal suspend fun markConversationReadRequest(conversationId: String) {
    try {
        ApiClient.service.markConversationRead(conversationId)
    } catch (e: Exception) {
        Log.w("DriverViewModel", "markConversationRead failed: ${e.message}")
    }
}
