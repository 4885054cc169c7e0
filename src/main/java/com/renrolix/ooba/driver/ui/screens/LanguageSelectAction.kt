/*
 * On invoke, stores the code in the shared selection state, then hands it to the view model's
 * setLocale.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.MutableState
import com.renrolix.ooba.driver.data.DriverViewModel

internal class LanguageSelectAction(
    private val code: String,
    private val vm: DriverViewModel,
    private val selected: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selected.value = code
        vm.setLocale(code)
    }
}
