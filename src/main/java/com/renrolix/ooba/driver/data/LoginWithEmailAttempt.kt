/*
 * Signs in by email through the API and applies the returned auth data on success; every path
 * clears emailAuthLoading before calling onResult.
 */
package com.renrolix.ooba.driver.data

import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.EmailLoginRequest

internal suspend fun DriverViewModel.loginWithEmailAttempt(email: String, password: String, onResult: (Boolean) -> Unit) {
    try {
        val res = ApiClient.service.loginWithEmail(EmailLoginRequest(email.trim(), password))
        val verifyBody = res.body()?.data
        // A login succeeds only with an HTTP success, success == true and non-null tokens, so a
        // 200 without tokens still fails.
        if (res.isSuccessful && res.body()?.success == true && verifyBody?.tokens != null) {
            applyAuthSuccess(verifyBody)
            emailAuthLoading.value = false
            onResult(true)
        } else {
            // Only a 401 gets the credentials message; any other code, such as 500, gets the
            // generic one.
            authError.value = t(if (res.code() == 401) "invalid_email_or_password" else "login_failed_generic")
            emailAuthLoading.value = false
            onResult(false)
        }
    } catch (e: Exception) {
        authError.value = t("connection_error")
        emailAuthLoading.value = false
        onResult(false)
    }
}
