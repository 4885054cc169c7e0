/*
 * Fetches the brief for an assignment and stores it in the view model only if that assignment is
 * still the requested one.
 */
package com.renrolix.ooba.driver.data

import android.util.Log
import com.renrolix.ooba.driver.data.api.ApiClient

internal suspend fun loadBrief(
    assignmentId: String,
    model: DriverViewModel,
) {
    try {
        val resp = ApiClient.service.getAssignmentBrief(assignmentId)
        // A response that no longer matches the current selection is stale.
        if (model.briefRequestedFor != assignmentId) return
        // A failed response leaves the previous brief in place, and exceptions are only logged.
        if (resp.isSuccessful && resp.body()?.success == true) {
            model.brief.value = resp.body()?.data
        }
    } catch (e: Exception) {
        Log.w("DriverViewModel", "loadBrief failed: ${e.message}")
    }
}
