package com.renrolix.ooba.driver.data

import android.util.Log

import com.renrolix.ooba.driver.data.api.ApiEnvelope

import retrofit2.Response

// Run a driver-action call, toast the result, then on success re-arm the
// sequence check and reload the selected assignment and the list.
// onDone(true) fires only on a successful call.
internal suspend fun DriverViewModel.runAction(
    block: suspend () -> Response<ApiEnvelope<Map<String, String>>>,
    successMsgKey: String,
    onDone: (Boolean) -> Unit,
) {
    var success = false
    try {
        val resp = block()
        // A non-2xx reply doesn't throw; only isSuccessful decides success.
        success = resp.isSuccessful
        toast.value = if (success) t(successMsgKey)
        else serverErrorMessage(resp) ?: t("error")
    } catch (e: Exception) {
        Log.w("DriverViewModel", "action failed: ${e.message}")
        toast.value = t("connection_error")
    } finally {
        // Cleared in finally so the loading state also ends on thrown errors.
        actionLoading.value = false
        if (success) {
            armSequenceCheck()
            // Reloads the open assignment only when one is selected.
            selectedAssignment.value?.id?.let { loadAssignment(it) }
            loadAssignments()
        }
        onDone(success)
    }
}
