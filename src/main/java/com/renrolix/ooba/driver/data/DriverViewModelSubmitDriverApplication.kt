/*
 * Success needs all three of an HTTP success, a body flagged as success and tokens in the data.
 * After success, the steps run in order: the tokens are saved, login state is set, the push token
 * is registered, the driver applies (or the application is saved as pending), and the profile is
 * fetched. Every outcome clears applySubmitting.
 */
package com.renrolix.ooba.driver.data

import android.util.Log
import com.renrolix.ooba.driver.data.api.ApiClient
import com.renrolix.ooba.driver.data.api.RegisterRequest

/**
 * Registers a driver account, logs in with the returned tokens, then applies as a
 * driver immediately (falling back to [persistPendingApplication] if the
 * driver-apply call does not succeed).
 */
internal suspend fun DriverViewModel.submitDriverApplicationJob(
    mail: String,
    password: String,
    name: String,
    digits: String,
    city: String,
    vehicleType: String
) {
    try {
        val registerResponse = ApiClient.service.register(
            RegisterRequest(
                email = mail,
                password = password,
                displayName = name,
                phone = "+93$digits",
                countryCode = "AF",
                locale = currentLocale.value,
                role = "driver"
            )
        )
        val registerBody = registerResponse.body()?.data
        // An HTTP 200 whose body has success false or no tokens counts as a rejection, and its
        // message comes from registerErrorMessage.
        if (registerResponse.isSuccessful && registerResponse.body()?.success == true && registerBody?.tokens != null) {
            val tokens = registerBody.tokens
            ApiClient.saveTokens(
                accessToken = tokens.accessToken,
                refreshToken = tokens.refreshToken,
                expiresIn = tokens.expiresAt
            )
            isLoggedIn.value = true
            otpSent.value = false
            // A fresh session number lets observers tell this login apart from earlier ones.
            loginSessionId.value += 1
            registerPushToken()
            // City is trimmed the same way for both the apply and the pending paths.
            val applied = applyAsDriver(city.trim(), vehicleType)
            if (!applied) {
                persistPendingApplication(city.trim(), vehicleType)
            }
            fetchDriverProfile()
            // This is set even when applying failed and the application was only saved as pending.
            applySubmitted.value = true
        } else {
            applyError.value = registerErrorMessage(registerResponse)
        }
    } catch (e: Exception) {
        Log.w("DriverViewModel", "register failed: ${e.message}")
        applyError.value = t("connection_error_retry")
    } finally {
        // Runs after success, rejection or exception alike.
        applySubmitting.value = false
    }
}
