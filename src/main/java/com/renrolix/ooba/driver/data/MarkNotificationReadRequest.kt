/*
 * Marks one notification read on the server and, when the response succeeds with data, copies the
 * server's unread count into unreadCount.
 */
package com.renrolix.ooba.driver.data

import android.util.Log
import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.NotificationItem

internal suspend fun DriverViewModel.markNotificationReadRequest(notification: NotificationItem) {
    try {
        val response = ApiClient.service.markNotificationRead(notification.id)
        if (response.isSuccessful) {
            response.body()?.data?.let { unreadCount.value = it.unreadCount }
        }
    } catch (e: Exception) {
        // On failure this only logs, and unreadCount keeps its old value.
        Log.w("DriverViewModel", "markNotificationRead failed: ${e.message}")
    }
}
