/*
 * Callback that stores each new delivering count in the shared integer state.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.MutableIntState

internal class SetDelivering(private val delivering: MutableIntState) : (Int) -> Unit {
    override fun invoke(value: Int) {
        delivering.intValue = value
    }
}
