package com.renrolix.ooba.driver.data

import android.util.Log
import com.renrolix.ooba.driver.data.api.ApiClient

internal suspend fun DriverViewModel.fetchEarnings(fromMillis: Long, toMillis: Long) {
    try {
        val resp = ApiClient.service.getEarnings(Format.isoDate(fromMillis), Format.isoDate(toMillis))
        if (resp.isSuccessful && resp.body()?.data != null) {
            earnings.value = resp.body()!!.data
        } else if (resp.code() == 403 || resp.code() == 404) {
            isDriver.value = false
        } else {
            earningsError.value = t("error")
        }
    } catch (e: Exception) {
        Log.w("DriverViewModel", "loadEarnings failed: ${e.message}")
        earningsError.value = t("connection_error")
    } finally {
        // Cleared on every path, including exceptions.
        earningsLoading.value = false
    }
}
