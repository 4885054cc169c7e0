/*
 * Picks the top-level driver screen from view-model state and, once a signed-in driver is
 * confirmed, hosts the tabbed navigation. DriverRoot checks onboarding, the apply flow, login and
 * driver status in that order, and stops at the first screen that applies. MainScaffold builds a
 * NavHost from driverNavBuilder. It also shows view-model toasts as snackbars, requests the
 * notification permission, and turns pending assignment or order deep links into navigation.
 * NotADriverScreen lets a signed-in non-driver start applying or sign out.
 */
package com.renrolix.ooba.driver.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.ui.components.PrimaryActionButton
import com.renrolix.ooba.driver.ui.components.SecondaryActionButton
import com.renrolix.ooba.driver.ui.screens.ApplyScreen
import com.renrolix.ooba.driver.ui.screens.LoginScreen
import com.renrolix.ooba.driver.ui.screens.OnboardingScreen

/**
 * These routes decide when the bottom bar shows; any route not among them hides it.
 */
private val tabs = listOf(Tab.Home, Tab.Assignments, Tab.Earnings, Tab.Profile)

@Composable
fun DriverRoot(vm: DriverViewModel) {
    // Onboarding appears only when it is incomplete and the user is not logged in, so a logged-in
    // user skips it even if it was never finished.
    if (!vm.onboardingCompleted.value && !vm.isLoggedIn.value) {
        OnboardingScreen(vm) { vm.completeOnboarding() }
        return
    }
    // This check comes before the login check, so ApplyScreen shows whether or not the user is
    // logged in.
    if (vm.applyFlowActive.value) {
        ApplyScreen(vm)
        return
    }
    if (!vm.isLoggedIn.value) {
        LoginScreen(vm)
        return
    }
    // Because of the explicit comparison with false, any other value, including null if the state
    // allows it, falls through to MainScaffold.
    if (vm.isDriver.value == false) {
        NotADriverScreen(vm)
        return
    }
    MainScaffold(vm)
}

@Composable
private fun MainScaffold(vm: DriverViewModel) {
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route
    // Before the first back-stack entry exists, the route is null and is not in the list, so the
    // bar stays hidden.
    val showBottomBar = currentRoute in tabs.map { it.route }

    val context = LocalContext.current
    val snackbarHost = remember { SnackbarHostState() }

    // Keyed on the message, so each new toast restarts the effect. showSnackbar suspends until the
    // snackbar is dismissed, and only then is the toast consumed. If the message changes first,
    // the old effect is cancelled and the new message is shown instead.
    LaunchedEffect(vm.toast.value) {
        vm.toast.value?.let { msg ->
            snackbarHost.showSnackbar(msg)
            vm.consumeToast()
        }
    }

    // The result is ignored; a denial only means notifications are not posted.
    val notifPermLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { /* granted or not — no follow-up */ }

    LaunchedEffect(Unit) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request. The Unit key runs this once per time MainScaffold enters composition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            notifPermLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    val pendingAssignment = vm.pendingAssignmentDeepLink.value
    // Both pending links are cleared before navigating, so a recomposition cannot navigate twice
    // and a stale order link cannot fire afterwards. For example, a pending value of 42 leads to
    // the route assignment/42.
    LaunchedEffect(pendingAssignment) {
        if (pendingAssignment == null) return@LaunchedEffect
        vm.pendingAssignmentDeepLink.value = null
        vm.pendingOrderDeepLink.value = null
        vm.loadAssignments(refreshOnly = true)
        navController.navigate("assignment/$pendingAssignment")
    }

    // Order-id deep-link: the assignment row's id may not be known yet, so make
    // sure data has been fetched; the lookup below resolves once assignments arrive.
    val pendingOrder = vm.pendingOrderDeepLink.value
    LaunchedEffect(pendingOrder) {
        if (pendingOrder == null) return@LaunchedEffect
        // A refresh happens only when no loaded assignment carries this order id.
        if (vm.assignments.none { it.orderId == pendingOrder }) {
            vm.loadAssignments(refreshOnly = true)
        }
    }

    // Re-run the lookup whenever assignments arrive or the deep-link orderId
    // changes — covers both warm-receipt (state already in memory) and cold
    // start (state populated by the LaunchedEffect above).
    val deepLinkMatchId = pendingOrder?.let { oid -> vm.assignments.firstOrNull { it.orderId == oid }?.id }
    // Keyed on both values, so the effect runs again when a refresh makes the match appear. For
    // example, order A7 becomes navigation to assignment/15 once a row with id 15 and orderId A7
    // is loaded. The link is cleared first so this happens only once.
    LaunchedEffect(pendingOrder, deepLinkMatchId) {
        if (pendingOrder == null || deepLinkMatchId == null) return@LaunchedEffect
        vm.pendingOrderDeepLink.value = null
        navController.navigate("assignment/$deepLinkMatchId")
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = MaterialTheme.colorScheme.background,
        bottomBar = {
            if (showBottomBar) {
                NavigationBar(containerColor = MaterialTheme.colorScheme.surface, tonalElevation = 0.dp) {
                    bottomBarItems(navBackStackEntry, navController, vm)
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHost) },
    ) { padding ->
        NavHost(
            navController = navController,
            startDestination = Tab.Home.route,
            modifier = Modifier.padding(padding),
        ) {
            // driverNavBuilder returns a builder function, which is applied here to the NavHost's
            // graph builder.
            driverNavBuilder(vm, navController).invoke(this)
        }
    }
}

@Composable
private fun NotADriverScreen(vm: DriverViewModel) {
    Box(
        Modifier.fillMaxSize().padding(28.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(Icons.Filled.Info, null, Modifier.size(56.dp), tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.height(16.dp))
            Text(
                vm.t("not_a_driver_title"),
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(10.dp))
            Text(
                vm.t("not_a_driver_desc"),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(28.dp))
            // DriverRoot shows ApplyScreen whenever applyFlowActive is true, ahead of the login
            // and driver checks.
            PrimaryActionButton(vm.t("apply_to_drive"), onClick = { vm.startApplyFlow() }, modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(12.dp))
            SecondaryActionButton(vm.t("sign_out"), color = MaterialTheme.colorScheme.error, onClick = { vm.logout() })
        }
    }
}
