package com.renrolix.ooba.driver.data

import android.util.Log

import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.RequestOtpRequest

// Step 1 of login: request a code for [fullPhone] with country code AF.
// On success otpSent flips so the OTP step shows; errors surface in authError.
internal suspend fun DriverViewModel.sendOtp(fullPhone: String) {
    try {
        val resp = ApiClient.service.requestOtp(RequestOtpRequest(fullPhone, "AF"))
        if (resp.isSuccessful) {
            otpSent.value = true
        } else {
            // Every non-2xx reply gets the same connection message; the server's reason isn't
            // read.
            authError.value = t("connection_error")
        }
    } catch (e: Exception) {
        Log.w("DriverViewModel", "requestOtp failed: ${e.message}")
        authError.value = t("connection_error")
    } finally {
        // Cleared on every path, including thrown errors.
        otpLoading.value = false
    }
}
