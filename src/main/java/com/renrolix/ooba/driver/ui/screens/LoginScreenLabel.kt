/*
 * A row-scoped composable that shows one Text chosen by the password visibility state.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.renrolix.ooba.driver.data.DriverViewModel

@Composable
private fun RowScope.LoginScreenLabel(vm: DriverViewModel, authPwVisible: MutableState<Boolean>) {
    // Reading the state here recomposes on change; true passes "hide" to vm.t, false passes
    // "show".
    Text(vm.t(if (authPwVisible.value) "hide" else "show"))
}
