/*
 * A no-argument function object that flips the Boolean in the given MutableState on each call.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.MutableState

private class TogglePasswordVisible(private val authPwVisible: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        authPwVisible.value = !authPwVisible.value
    }
}
