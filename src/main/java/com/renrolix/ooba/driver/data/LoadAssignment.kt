/*
 * Fetches one assignment's detail into the view model, keeping any assignment already shown when
 * the fetch fails and clearing the detail loading flag on every exit.
 */
package com.renrolix.ooba.driver.data

import android.util.Log
import com.renrolix.ooba.driver.data.api.ApiClient

internal suspend fun loadAssignment(id: String, model: DriverViewModel) {
    try {
        val resp = ApiClient.service.getAssignment(id)
        if (resp.isSuccessful && resp.body()?.data != null) {
            model.selectedAssignment.value = resp.body()!!.data
        } else if (model.selectedAssignment.value == null) {
            model.detailError.value = model.t("error")
        }
    } catch (e: Exception) {
        Log.w("DriverViewModel", "loadAssignment failed: ${e.message}")
        if (model.selectedAssignment.value == null) model.detailError.value = model.t("connection_error")
    } finally {
        model.detailLoading.value = false
    }
}
