package com.renrolix.ooba.driver.ui

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.Map
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.Format
import com.renrolix.ooba.driver.data.api.OptimizeRouteData
import com.renrolix.ooba.driver.data.api.RouteStop
import com.renrolix.ooba.driver.ui.components.BackTopBar
import com.renrolix.ooba.driver.ui.components.RouteMap
import com.renrolix.ooba.driver.ui.components.SecondaryActionButton
import com.renrolix.ooba.driver.ui.components.SolidPill
import com.renrolix.ooba.driver.ui.components.cardSurface
import com.renrolix.ooba.driver.ui.components.launchTurnByTurnNavigation
import com.renrolix.ooba.driver.ui.components.orderRef
import com.renrolix.ooba.driver.ui.screens.EmptyState
import com.renrolix.ooba.driver.ui.screens.LocateAction
import com.renrolix.ooba.driver.ui.screens.MetricMini
import com.renrolix.ooba.driver.ui.screens.OptimizeRouteAction
import com.renrolix.ooba.driver.ui.screens.RequestPermsAction
import com.renrolix.ooba.driver.ui.screens.RouteScreenSingletons
import com.renrolix.ooba.driver.ui.screens.SequenceBadge
import com.renrolix.ooba.driver.ui.screens.fetchLocation
import com.renrolix.ooba.driver.ui.screens.hasLocationPermission
import com.renrolix.ooba.driver.ui.theme.Dimens
import com.renrolix.ooba.driver.ui.theme.oobaColors
import kotlinx.coroutines.flow.first

/**
 * The route: the deliveries taken on, ordered from the driver's position, on the map and as a
 * list. The position is the device's fix when location is permitted, else the view model's last
 * known one.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RouteContent(vm: DriverViewModel, navController: NavHostController) {
    val context = LocalContext.current
    // The device's fix; (0, 0) until one comes.
    val lat = remember { mutableStateOf(0.0) }
    val lng = remember { mutableStateOf(0.0) }
    val locateFailed = remember { mutableStateOf(false) }
    val permitted = remember { mutableStateOf(hasLocationPermission(context)) }
    val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        permitted.value = result[Manifest.permission.ACCESS_FINE_LOCATION] == true
        // Once granted the fix is fetched; a refusal leaves the view model's position in use.
        if (permitted.value) fetchLocation(context, lat, lng, locateFailed)
    }
    LaunchedEffect(Unit) { LocateAction(locateFailed, context, lat, lng, permLauncher).invoke() }

    val hasFix = lat.value != 0.0 || lng.value != 0.0
    // With permission and no answer yet, the route waits for the fix.
    val locating = permitted.value && !hasFix && !locateFailed.value
    // The deliveries taken on now: one joining or leaving re-optimises the route, as does a new fix.
    val openIds = vm.assignments.filter { it.status in DriverViewModel.ROUTE_STATUSES }.map { it.id }.toSet()
    LaunchedEffect(openIds, lat.value, lng.value, locating) {
        if (locating) return@LaunchedEffect
        // A request in flight (Refresh sends the previous fix) ends first, so this one is not dropped.
        snapshotFlow { vm.routeOptimizing.value }.first { !it }
        val held = vm.optimizedRoute.value?.route?.map { it.assignmentId }?.toSet()
        // A delivery taken on since the route was built is announced as the route is redone.
        if (held != null && openIds.any { it !in held }) vm.toast.value = vm.t("route_updated")
        vm.optimizeRoute(
            if (hasFix) lat.value else vm.routeDriverLat.value,
            if (hasFix) lng.value else vm.routeDriverLng.value,
            force = hasFix || held != openIds,
        )
    }

    val route = vm.optimizedRoute.value
    val stops = route?.route.orEmpty()
    Scaffold(
        topBar = {
            BackTopBar(vm, { navController.popBackStack() }, actions = {
                IconButton(onClick = OptimizeRouteAction(vm, context, lat, lng, locateFailed)) {
                    Icon(Icons.Filled.Refresh, contentDescription = vm.t("refresh"))
                }
            }) { Text(vm.t("my_route")) }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            when {
                // Until a route is in (and while one is redone) the screen says what it waits for.
                route == null || vm.routeOptimizing.value ->
                    Waiting(vm.t(if (locating) "locating" else "optimizing_route"))
                stops.isEmpty() -> EmptyState(Icons.Outlined.Map, vm.t("no_route_stops"), vm.t("no_route_stops_desc"))
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    item {
                        RouteMap(
                            vm.routeDriverLat.value, vm.routeDriverLng.value, stops, vm.currentLocale.value,
                            Modifier.fillMaxWidth().height(240.dp).clip(Dimens.cardShape),
                        )
                    }
                    // Without permission the grant button asks for it; a failed fix can be retried.
                    if (!permitted.value) {
                        item { SecondaryActionButton(vm.t("grant_permission"), RequestPermsAction(permLauncher)) }
                    } else if (locateFailed.value) {
                        item {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    vm.t("locating_failed"),
                                    modifier = Modifier.weight(1f),
                                    color = MaterialTheme.colorScheme.error,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                                TextButton(onClick = LocateAction(locateFailed, context, lat, lng, permLauncher)) {
                                    Text(vm.t("retry"))
                                }
                            }
                        }
                    }
                    item { RouteSummary(vm, route, stops.size) }
                    itemsIndexed(stops) { i, stop -> StopCard(vm, stop, i) }
                    item(content = RouteScreenSingletons.gapItem)
                }
            }
        }
    }
}

@Composable
private fun Waiting(text: String) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.height(16.dp))
        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    }
}

/** The route's title, stop count, total distance and estimated time ("1 h 5 min" from an hour on). */
@Composable
private fun RouteSummary(vm: DriverViewModel, route: OptimizeRouteData, stopCount: Int) {
    val locale = vm.currentLocale.value
    val hours = route.estimatedMin / 60
    val minutes = "${Format.int(route.estimatedMin % 60, locale)} ${vm.t("min")}"
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .cardSurface(MaterialTheme.colorScheme.surface)
            .padding(16.dp),
    ) {
        Text(vm.t("optimized_route"), style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(20.dp)) {
            MetricMini(vm.t("stops"), Format.int(stopCount, locale))
            MetricMini(vm.t("total_distance"), "${Format.km(route.totalKm, locale)} ${vm.t("km_unit")}")
            MetricMini(
                vm.t("estimated_time"),
                if (hours > 0) "${Format.int(hours, locale)} ${vm.t("h_unit")} $minutes" else minutes,
            )
        }
    }
}

/** One stop in route order: the first is marked next; navigate starts turn-by-turn to it. */
@Composable
private fun StopCard(vm: DriverViewModel, stop: RouteStop, index: Int) {
    val context = LocalContext.current
    val locale = vm.currentLocale.value
    // The order's number when the delivery is held, else the stop's assignment id.
    val ref = vm.assignments.firstOrNull { it.id == stop.assignmentId }?.let { orderRef(it) } ?: stop.assignmentId
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .cardSurface(MaterialTheme.colorScheme.surface)
            .padding(16.dp),
    ) {
        if (index == 0) {
            SolidPill(vm.t("next_stop"), MaterialTheme.oobaColors.onShift, MaterialTheme.oobaColors.onOnShift)
            Spacer(Modifier.height(10.dp))
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Numbered as the map's pins are: by sequence, else by list position.
            SequenceBadge(stop.sequence.takeIf { it > 0 } ?: (index + 1), locale)
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text("${vm.t("order")} #${Format.digits(ref, locale)}", style = MaterialTheme.typography.titleMedium)
                Text(
                    "${Format.km(stop.distanceKm, locale)} ${vm.t("km_unit")} · ~${Format.int(stop.etaMin, locale)} ${vm.t("min")}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            SecondaryActionButton(vm.t("navigate"), { launchTurnByTurnNavigation(context, stop.lat, stop.lng, ref) })
        }
    }
}
