package com.renrolix.ooba.driver.ui.screens

import com.renrolix.ooba.driver.data.api.DriverEarning

internal class EarningsItemContentType(private val items: List<DriverEarning>) : (Int) -> Any? {
    // No content type is used; the item is only read.
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here instead of returning null.
        items[index]
        return null
    }
}
