package com.renrolix.ooba.driver.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.renrolix.ooba.driver.data.DriverViewModel

// Until its issue lands, this destination shows its title only.
@Composable
fun HomeTabContent(vm: DriverViewModel, navController: NavHostController) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(vm.t("home")) }
}
