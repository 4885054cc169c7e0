/*
 * Maps a list index to an item key by passing that index and its payout to the supplied key
 * function.
 */
package com.renrolix.ooba.driver.ui.screens

import com.renrolix.ooba.driver.data.api.DriverPayout

internal class PayoutsItemKey(
    private val key: (Int, DriverPayout) -> Any,
    private val items: List<DriverPayout>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
