/*
 * Setter callback that writes each new recipient text into the shared state.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.MutableState

internal class SetRecipient(private val recipient: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        recipient.value = value
    }
}
