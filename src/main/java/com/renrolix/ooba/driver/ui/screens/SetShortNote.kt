/*
 * Setter callback that writes each new short note text into the shared state.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.MutableState

internal class SetShortNote(private val shortNote: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        shortNote.value = value
    }
}
