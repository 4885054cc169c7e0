/*
 * Setter callback that writes each new notes text into the shared state.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.MutableState

internal class SetNotes(private val notes: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        notes.value = value
    }
}
