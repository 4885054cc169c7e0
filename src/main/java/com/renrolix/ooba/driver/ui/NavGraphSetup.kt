/*
 * Registers every driver-app screen on a navigation graph and hands each one the same view model
 * and controller. A NavHost applies the function object returned by driverNavBuilder. Tab routes
 * come from Tab, the rest are fixed strings, and two take a string id.
 */
package com.renrolix.ooba.driver.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.renrolix.ooba.driver.data.DriverViewModel

// ---------------------------------------------------------------------------
// Nav graph
// ---------------------------------------------------------------------------

private class NavGraphSetup(
    private val vm: DriverViewModel,
    private val navController: NavHostController,
) : (NavGraphBuilder) -> Unit {
    /**
     * Each call adds one destination, and every screen lambda captures this same vm and
     * navController, so all screens share their state.
     */
    override fun invoke(navHost: NavGraphBuilder) {

        navHost.composable(Tab.Home.route) { HomeTabContent(vm, navController) }
        navHost.composable(Tab.Assignments.route) { AssignmentsTabContent(vm, navController) }
        // Earnings gets no navController, so it cannot navigate through this wiring.
        navHost.composable(Tab.Earnings.route) { EarningsTabContent(vm) }
        navHost.composable(Tab.Profile.route) { ProfileTabContent(vm, navController) }

        // Navigating to "assignment/42" yields id "42" as a string, but the lambda never passes it
        // on.
        navHost.composable(
            route = "assignment/{id}",
            arguments = listOf(navArgument("id") { type = NavType.StringType }),
        ) { AssignmentDetailContent(vm, navController) }

        navHost.composable(route = "route") { RouteContent(vm, navController) }
        navHost.composable(route = "notifications") { NotificationsContent(vm, navController) }
        navHost.composable(route = "messages") { MessagesContent(vm, navController) }
        // Same pattern as assignment: "chat/7" gives id "7".
        navHost.composable(
            route = "chat/{id}",
            arguments = listOf(navArgument("id") { type = NavType.StringType }),
        ) { ChatContent(vm, navController) }
    }
}

/** The graph builder that DriverRoot's NavHost applies: every destination with this vm. */
internal fun driverNavBuilder(vm: DriverViewModel, navController: NavHostController): (NavGraphBuilder) -> Unit =
    NavGraphSetup(vm, navController)
