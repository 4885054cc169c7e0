/*
 * Click-free setter callback that writes each new cash text into the shared state.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.MutableState

internal class SetCash(private val cash: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        cash.value = value
    }
}
