/*
 * Moves the shared step index back by one on each call; for example, 2 becomes 1.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.MutableIntState

internal class StepBack(private val stepIndex: MutableIntState) : () -> Unit {
    override fun invoke() {
        stepIndex.intValue = stepIndex.intValue - 1
    }
}
