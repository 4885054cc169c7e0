/*
 * Fetches the rating for uid into myRating; a failure only logs, so any earlier rating stays in
 * place.
 */
package com.renrolix.ooba.driver.data

import android.util.Log
import com.renrolix.ooba.driver.data.api.ApiClient

internal suspend fun DriverViewModel.fetchMyRating(uid: String) {
    try {
        val resp = ApiClient.service.getDriverRating(uid)
        if (resp.isSuccessful && resp.body()?.data != null) {
            myRating.value = resp.body()!!.data
        }
    } catch (e: Exception) {
        Log.w("DriverViewModel", "getDriverRating failed: ${e.message}")
    }
}
