/*
 * A function object that takes a Boolean and does nothing with it.
 */
package com.renrolix.ooba.driver.ui.screens

private object IgnoreVerifyOtpResult : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
