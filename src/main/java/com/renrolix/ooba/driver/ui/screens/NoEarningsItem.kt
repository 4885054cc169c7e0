/*
 * Shows a non-error inline note with the view model's "no_earnings" text; no retry action is
 * passed here.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.renrolix.ooba.driver.data.DriverViewModel

internal class NoEarningsItem(private val vm: DriverViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        InlineNote(vm, vm.t("no_earnings"), isError = false)
    }
}
