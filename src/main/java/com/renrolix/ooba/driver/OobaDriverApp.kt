package com.renrolix.ooba.driver

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.ui.DriverRoot
import com.renrolix.ooba.driver.ui.theme.OobaDriverTheme

/**
 * The activity's whole UI. viewModel() reads the activity's store with the default key, so this is
 * the same DriverViewModel that MainActivity's ViewModelProvider(this) hands deep links to.
 */
@Composable
fun OobaDriverApp() {
    val vm: DriverViewModel = viewModel()
    OobaDriverTheme {
        DriverRoot(vm)
    }
}
