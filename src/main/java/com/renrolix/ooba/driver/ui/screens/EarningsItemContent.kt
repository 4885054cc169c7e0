/*
 * Draws one earnings row in a lazy list slot: the index picks the earning from the captured list,
 * so it must lie within that list's bounds.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.api.DriverEarning

internal class EarningsItemContent(
    private val items: List<DriverEarning>,
    private val vm: DriverViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        EarningRow(items[index], vm)
    }
}
