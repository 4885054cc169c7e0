/*
 * Callback that stores each new collected count in the shared integer state.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.MutableIntState

internal class SetCollected(private val collected: MutableIntState) : (Int) -> Unit {
    override fun invoke(value: Int) {
        collected.intValue = value
    }
}
