/*
 * Moves the shared step index forward by one on each call; for example, 1 becomes 2.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.MutableIntState

internal class StepForward(private val stepIndex: MutableIntState) : () -> Unit {
    override fun invoke() {
        stepIndex.intValue = stepIndex.intValue + 1
    }
}
