/*
 * Maps a list index to an item key by passing that index and its earning to the supplied key
 * function.
 */
package com.renrolix.ooba.driver.ui.screens

import com.renrolix.ooba.driver.data.api.DriverEarning

internal class EarningsItemKey(
    private val key: (Int, DriverEarning) -> Any,
    private val items: List<DriverEarning>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
