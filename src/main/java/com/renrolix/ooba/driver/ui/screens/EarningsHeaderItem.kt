/*
 * Shows the earnings section header, with text from the view model's t call using the "earnings"
 * key.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.renrolix.ooba.driver.data.DriverViewModel

internal class EarningsHeaderItem(private val vm: DriverViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SectionHeader(vm.t("earnings"))
    }
}
