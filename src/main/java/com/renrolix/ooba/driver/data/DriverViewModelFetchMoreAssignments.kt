/*
 * Appends the next page of assignments, skipping ids already in the list, then records the page
 * number and whether the server's total says more remain.
 */
package com.renrolix.ooba.driver.data

import android.util.Log
import com.renrolix.ooba.driver.data.api.ApiClient

internal suspend fun DriverViewModel.fetchMoreAssignments(nextPage: Int) {
    try {
        val resp = ApiClient.service.getMyAssignments(nextPage, DriverViewModel.ASSIGNMENTS_PAGE_SIZE)
        val list = resp.body()?.data
        if (resp.isSuccessful && list != null) {
            val existingIds = assignments.map { it.id }.toHashSet()
            assignments.addAll(list.filterNot { it.id in existingIds })
            assignmentsPage = nextPage
            val total = resp.body()?.meta?.total ?: 0L
            // A missing total counts as 0, so hasMore turns false; with a total of 45 and 40 held,
            // it stays true.
            assignmentsHasMore.value = total > assignments.size
        } else {
            toast.value = serverErrorMessage(resp) ?: t("error")
        }
    } catch (e: Exception) {
        Log.w("DriverViewModel", "loadMoreAssignments failed: ${e.message}")
        toast.value = t("connection_error")
    } finally {
        assignmentsLoadingMore.value = false
    }
}
