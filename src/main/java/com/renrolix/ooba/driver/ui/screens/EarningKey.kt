package com.renrolix.ooba.driver.ui.screens

import com.renrolix.ooba.driver.data.api.DriverEarning

// Uses the earning id as the list key, or an index-based key when it is blank.
internal object EarningKey : (Int, DriverEarning) -> Any {
    /**
     * An earning with a blank id at index 0 gets the key "idx_0".
     */
    override fun invoke(index: Int, earning: DriverEarning): Any =
        earning.id.ifBlank { "idx_$index" }
}
