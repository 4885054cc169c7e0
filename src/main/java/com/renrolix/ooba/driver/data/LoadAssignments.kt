/*
 * Reloads the assignment list as page one sized by window, replacing the view model's list and
 * paging state on success. A 403 or 404 marks the user as not a driver. Silent calls set no error
 * and leave the loading flags alone.
 */
package com.renrolix.ooba.driver.data

import android.util.Log
import com.renrolix.ooba.driver.data.api.ApiClient

internal suspend fun loadAssignments(window: Int, model: DriverViewModel, silent: Boolean) {
    try {
        val resp = ApiClient.service.getMyAssignments(1, window)
        val body = resp.body()
        if (resp.isSuccessful && body?.success == true) {
            model.assignments.clear()
            body.data?.let { model.assignments.addAll(it) }
            // Counts the pages now covered, so a window twice the page size sets page 2.
            model.assignmentsPage = window / DriverViewModel.ASSIGNMENTS_PAGE_SIZE
            // A missing total counts as 0, which makes hasMore false.
            model.assignmentsHasMore.value = (body.meta?.total ?: 0L) > model.assignments.size
            model.assignmentsError.value = ""
            model.surfaceSequenceChanges()
            model.syncLocationOrderId()
        } else if (resp.code() == 403 || resp.code() == 404) {
            model.isDriver.value = false
        } else if (!silent) {
            model.assignmentsError.value = model.t("error")
        }
    } catch (e: Exception) {
        Log.w("DriverViewModel", "loadAssignments failed: ${e.message}")
        if (!silent) model.assignmentsError.value = model.t("connection_error")
    } finally {
        if (!silent) {
            model.assignmentsLoading.value = false
            model.assignmentsRefreshing.value = false
        }
    }
}
