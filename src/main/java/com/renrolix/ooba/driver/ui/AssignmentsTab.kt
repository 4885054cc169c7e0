package com.renrolix.ooba.driver.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.ui.screens.AssignmentsScreen

/** The Deliveries tab: a tapped delivery opens its details, the map button the route. */
@Composable
fun AssignmentsTabContent(vm: DriverViewModel, navController: NavHostController) {
    AssignmentsScreen(
        vm = vm,
        onOpenAssignment = { id -> navController.navigate("assignment/$id") },
        onOpenRoute = { navController.navigate("route") },
    )
}
