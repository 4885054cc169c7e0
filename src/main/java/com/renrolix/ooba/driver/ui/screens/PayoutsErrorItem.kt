/*
 * Shows the view model's current payouts error as an error note, with a retry action that reloads
 * payouts.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.renrolix.ooba.driver.data.DriverViewModel

internal class PayoutsErrorItem(private val vm: DriverViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        InlineNote(vm, vm.payoutsError.value, isError = true, onRetry = PayoutsRetry(vm))
    }
}
