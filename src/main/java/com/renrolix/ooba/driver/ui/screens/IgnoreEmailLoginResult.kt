package com.renrolix.ooba.driver.ui.screens

/**
 * Discards its Boolean argument, like IgnoreVerifyOtpResult, so each call does nothing.
 */
private object IgnoreEmailLoginResult : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
