/*
 * Removes every stroke by assigning an empty list, after which SubmitWithSignature skips rendering
 * and uploading a signature image.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class ClearSignature(private val sigStrokes: MutableState<List<List<Offset>>>) : () -> Unit {
    override fun invoke() {
        sigStrokes.value = emptyList()
    }
}
