/*
 * Sends the logout calls to the server in a fixed order, each in its own try, so one failure is
 * logged and the rest still run.
 */
package com.renrolix.ooba.driver.data

import android.util.Log
import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.PushTokenRequest
import com.renrolix.ooba.driver.data.api.UpdateStatusRequest

internal suspend fun logoutRequests(wasOnline: Boolean) {
    // goOffline is sent only when the driver was online, while the offline status update is sent
    // either way.
    if (wasOnline) {
        try {
            ApiClient.service.goOffline()
        } catch (e: Exception) {
            Log.w("DriverViewModel", "logout goOffline failed: ${e.message}")
        }
    }
    try {
        ApiClient.service.updateStatus(UpdateStatusRequest("offline"))
    } catch (e: Exception) {
        Log.w("DriverViewModel", "logout status-offline failed: ${e.message}")
    }
    try {
        ApiClient.service.updatePushToken(PushTokenRequest(""))
    } catch (e: Exception) {
        Log.w("DriverViewModel", "logout push-token clear failed: ${e.message}")
    }
}
