package com.renrolix.ooba.driver.data

import android.util.Log
import com.renrolix.ooba.driver.data.api.ApiClient
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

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
    } catch (e: CancellationException) {
        // Superseded by a later range (loadEarnings cancels it): the state stays the later load's.
        throw e
    } catch (e: Exception) {
        Log.w("DriverViewModel", "loadEarnings failed: ${e.message}")
        earningsError.value = t("connection_error")
    } finally {
        // Cleared on every path, including exceptions, unless a later load took over.
        if (currentCoroutineContext().isActive) earningsLoading.value = false
    }
}
