/*
 * Records the measured signature area size, which SubmitWithSignature uses as the width and height
 * of the rendered bitmap.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class SetSignatureSize(private val sigSize: MutableState<IntSize>) : (IntSize) -> Unit {
    override fun invoke(value: IntSize) {
        sigSize.value = value
    }
}
