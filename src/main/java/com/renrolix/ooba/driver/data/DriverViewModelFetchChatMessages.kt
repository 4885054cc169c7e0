/*
 * Loads up to 100 messages of one conversation into chatMessages, reversing the page's order; a
 * silent call never sets chatError and leaves chatLoading untouched.
 */
package com.renrolix.ooba.driver.data

import android.util.Log
import com.renrolix.ooba.driver.data.api.ApiClient

internal suspend fun DriverViewModel.fetchChatMessages(conversationId: String, silent: Boolean) {
    try {
        val resp = ApiClient.service.getChatMessages(conversationId, 100)
        val page = resp.body()?.data
        if (resp.isSuccessful && page != null) {
            // A reply for a thread the user has since left is dropped, so it cannot overwrite the
            // newer thread's messages.
            if (chatThreadId.value == conversationId) {
                chatMessages.clear()
                chatMessages.addAll(page.messages.orEmpty().reversed())
            }
        } else if (!silent && chatMessages.isEmpty()) {
            chatError.value = t("error")
        }
    } catch (e: Exception) {
        Log.w("DriverViewModel", "getChatMessages failed: ${e.message}")
        if (!silent && chatMessages.isEmpty()) {
            chatError.value = t("connection_error")
        }
    } finally {
        if (!silent) chatLoading.value = false
    }
}
