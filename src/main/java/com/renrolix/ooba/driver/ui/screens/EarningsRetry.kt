/*
 * Reloads earnings for the range currently held in the view model's earnings range state.
 */
package com.renrolix.ooba.driver.ui.screens

import com.renrolix.ooba.driver.data.DriverViewModel

internal class EarningsRetry(private val vm: DriverViewModel) : () -> Unit {
    override fun invoke() {
        vm.loadEarnings(vm.earningsRange.value)
    }
}
