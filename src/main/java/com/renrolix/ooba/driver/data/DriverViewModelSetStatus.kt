package com.renrolix.ooba.driver.data

import android.util.Log
import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.UpdateStatusRequest

/**
 * Sends the new status to the server. Reverts to [previous] on failure, and keeps the
 * location service in sync with the server-confirmed status.
 */
internal suspend fun DriverViewModel.setStatusJob(newStatus: String, previous: String) {
    // Any failure below restores currentStatus to previous, so the shown status only stays changed
    // once the server accepts it.
    try {
        val response = ApiClient.service.updateStatus(
            UpdateStatusRequest(status = newStatus)
        )
        if (response.isSuccessful) {
            toast.value = t("status_updated")
            // Only "online" and "delivering" keep location tracking running; every other accepted
            // status stops it.
            if (newStatus == "online" || newStatus == "delivering") {
                startLocationService()
            } else {
                // Going offline: tell the server, ignoring any failure of that call
                try { ApiClient.service.goOffline() } catch (_: Exception) {}
                stopLocationService()
            }
        } else {
            // Revert on server rejection
            currentStatus.value = previous
            if (response.code() == 403) {
                val serverMessage = serverErrorMessage(response)
                // A 403 counts as unverified if either the server message says so or the cached
                // profile already has isVerified false.
                val isNotVerified = serverMessage?.contains("not verified", ignoreCase = true) == true
                    || driverProfile.value?.isVerified == false
                if (isNotVerified) {
                    toast.value = t("account_pending_verification")
                    // Refetching lets the cached profile reflect the current verification state.
                    fetchDriverProfile()
                } else {
                    toast.value = t("error")
                }
            } else {
                toast.value = t("error")
            }
        }
    } catch (e: Exception) {
        Log.w("DriverViewModel", "updateStatus failed: ${e.message}")
        currentStatus.value = previous
        toast.value = t("connection_error")
    } finally {
        // Runs on success, rejection and exception alike, so the updating flag is never left set.
        statusUpdating.value = false
    }
}
