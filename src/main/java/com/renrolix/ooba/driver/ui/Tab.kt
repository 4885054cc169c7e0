/*
 * Defines the fixed set of navigation tabs. Each tab pairs a route, a title key, an outlined icon
 * for the unselected state and a filled icon for the selected one.
 */
package com.renrolix.ooba.driver.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.outlined.LocalShipping
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Being sealed, these four objects are the only tabs, so a when over Tab needs no else branch.
 * Each tab's titleKey has the same value as its route.
 */
sealed class Tab(
    val route: String,
    val titleKey: String,
    val icon: ImageVector,
    val selectedIcon: ImageVector
) {
    data object Home : Tab("home", "home", Icons.Outlined.Home, Icons.Filled.Home)
    data object Assignments : Tab("assignments", "assignments", Icons.Outlined.LocalShipping, Icons.Filled.LocalShipping)
    data object Earnings : Tab("earnings", "earnings", Icons.Outlined.Payments, Icons.Filled.Payments)
    data object Profile : Tab("profile", "profile", Icons.Outlined.Person, Icons.Filled.Person)
}
