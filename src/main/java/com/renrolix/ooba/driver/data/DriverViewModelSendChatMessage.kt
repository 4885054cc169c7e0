package com.renrolix.ooba.driver.data

import android.util.Log

import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.SendMessageRequest

// POST the message, append the server-created row to the open thread (deduped
// by id so it can't double), and update this conversation's row preview in the list.
internal suspend fun DriverViewModel.sendChatMessage(
    conversationId: String,
    text: String,
    onDone: (Boolean) -> Unit = {},
) {
    var success = false
    try {
        val resp = ApiClient.service.sendChatMessage(conversationId, SendMessageRequest(text))
        val msg = resp.body()?.data?.message
        // A 2xx reply without a message in its body still counts as failure.
        if (!resp.isSuccessful || msg == null) {
            toast.value = t("error")
        } else {
            // Appended only when the open thread is this conversation; other threads are left
            // alone.
            if (chatThreadId.value == conversationId && chatMessages.none { it.id == msg.id }) {
                chatMessages.add(msg)
            }
            val idx = conversations.indexOfFirst { it.id == conversationId }
            if (idx >= 0) {
                // The preview uses the local text, not the server copy; a conversation missing
                // from the list is skipped.
                conversations[idx] = conversations[idx].copy(lastMessage = text)
            }
            success = true
        }
    } catch (e: Exception) {
        Log.w("DriverViewModel", "sendChatMessage failed: ${e.message}")
        toast.value = t("connection_error")
    } finally {
        chatSending.value = false
        onDone(success)
    }
}
