/*
 * Setter callback that writes each new short reason text into the shared state.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.MutableState

internal class SetShortReason(private val shortReason: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        shortReason.value = value
    }
}
