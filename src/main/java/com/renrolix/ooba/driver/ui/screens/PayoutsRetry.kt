/*
 * Reloads payouts; unlike the earnings retry, no range argument is passed.
 */
package com.renrolix.ooba.driver.ui.screens

import com.renrolix.ooba.driver.data.DriverViewModel

internal class PayoutsRetry(private val vm: DriverViewModel) : () -> Unit {
    override fun invoke() {
        vm.loadPayouts()
    }
}
