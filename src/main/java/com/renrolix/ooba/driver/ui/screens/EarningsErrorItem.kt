/*
 * Shows the view model's current earnings error as an error note, with a retry action that reloads
 * earnings.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.renrolix.ooba.driver.data.DriverViewModel

internal class EarningsErrorItem(private val vm: DriverViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        InlineNote(vm, vm.earningsError.value, isError = true, onRetry = EarningsRetry(vm))
    }
}
