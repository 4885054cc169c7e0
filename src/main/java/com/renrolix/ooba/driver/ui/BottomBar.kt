package com.renrolix.ooba.driver.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.renrolix.ooba.driver.data.DriverViewModel

private val barTabs = listOf(Tab.Home, Tab.Assignments, Tab.Earnings, Tab.Profile)

/**
 * The four tab items of the bottom bar. A tap returns to the start destination first and keeps
 * each tab's state, so switching tabs never stacks screens.
 */
@Composable
fun RowScope.bottomBarItems(entry: NavBackStackEntry?, navController: NavHostController, vm: DriverViewModel) {
    val route = entry?.destination?.route
    for (tab in barTabs) {
        val selected = route == tab.route
        NavigationBarItem(
            selected = selected,
            onClick = {
                if (!selected) navController.navigate(tab.route) {
                    popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            },
            icon = { Icon(if (selected) tab.selectedIcon else tab.icon, contentDescription = null) },
            label = { Text(vm.t(tab.titleKey)) },
        )
    }
}
