/*
 * Appends one drawn stroke to the signature by assigning a new list, so readers of the state see
 * the change.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class AddSignatureStroke(private val sigStrokes: MutableState<List<List<Offset>>>) : (List<Offset>) -> Unit {
    override fun invoke(stroke: List<Offset>) {
        sigStrokes.value = sigStrokes.value + listOf(stroke)
    }
}
