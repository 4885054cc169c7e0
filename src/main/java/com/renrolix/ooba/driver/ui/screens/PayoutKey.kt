package com.renrolix.ooba.driver.ui.screens

import com.renrolix.ooba.driver.data.api.DriverPayout

// Uses the batch id as the list key, or an index-based key when it is blank.
internal object PayoutKey : (Int, DriverPayout) -> Any {
    /**
     * A blank batch id at index 3 yields the key "idx_3".
     */
    override fun invoke(index: Int, payout: DriverPayout): Any =
        payout.batchId.ifBlank { "idx_$index" }
}
