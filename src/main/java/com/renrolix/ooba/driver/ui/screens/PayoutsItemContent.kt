/*
 * Draws one payout row in a lazy list slot, passing the payout at the given index with the view
 * model and locale string captured at construction; the index must be in range.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.api.DriverPayout

internal class PayoutsItemContent(
    private val items: List<DriverPayout>,
    private val vm: DriverViewModel,
    private val locale: String
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        PayoutRow(items[index], vm, locale)
    }
}
