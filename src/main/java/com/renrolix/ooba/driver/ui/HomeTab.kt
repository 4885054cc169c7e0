/*
 * Draws the Home tab as one scrolling column. It refreshes the unread count and the deliveries
 * each time the tab is entered. A location loop, keyed on permission and shift state, writes into
 * local lat, lng and failure holders that the map and its note read. ShiftCard turns taps into
 * vm.setStatus calls or a permission request. The current-delivery card comes from
 * vm.activeAssignment, and the summary covers assignments with status "delivered" whose
 * deliveredAt falls on today's local date.
 */
package com.renrolix.ooba.driver.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.outlined.MyLocation
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.Format
import com.renrolix.ooba.driver.data.api.Assignment
import com.renrolix.ooba.driver.ui.components.ChoiceChip
import com.renrolix.ooba.driver.ui.components.DriverLocationMap
import com.renrolix.ooba.driver.ui.components.MetricTile
import com.renrolix.ooba.driver.ui.components.PrimaryActionButton
import com.renrolix.ooba.driver.ui.components.SecondaryActionButton
import com.renrolix.ooba.driver.ui.components.cardSurface
import com.renrolix.ooba.driver.ui.screens.AssignmentCard
import com.renrolix.ooba.driver.ui.screens.LocateAction
import com.renrolix.ooba.driver.ui.screens.fetchLocation
import com.renrolix.ooba.driver.ui.screens.hasLocationPermission
import com.renrolix.ooba.driver.ui.screens.requestPerms
import com.renrolix.ooba.driver.ui.theme.Dimens
import com.renrolix.ooba.driver.ui.theme.oobaColors
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import kotlinx.coroutines.delay

/** How often the map looks for the driver again while on shift. */
private const val RELOCATE_MS = 15_000L

/**
 * The Home tab: the shift card (go online / offline, delivering, on break, the location
 * permission step), the driver's map, the current delivery and today's summary, with the ways
 * into notifications and messages at the top.
 */
@Composable
fun HomeTabContent(vm: DriverViewModel, navController: NavHostController) {
    val context = LocalContext.current
    val status = vm.currentStatus.value
    // onShift is a key of the location effect below, so any change restarts the locate loop.
    val onShift = vm.onShift()
    // This is seeded from the real permission on first composition and afterwards changes only
    // when the permission launcher returns.
    var granted by remember { mutableStateOf(hasLocationPermission(context)) }
    // A position of exactly 0.0, 0.0 means no fix yet; the note below shows "locating" on that
    // value.
    val lat = remember { mutableStateOf(0.0) }
    val lng = remember { mutableStateOf(0.0) }
    // This flag is set through fetchLocation and LocateAction, and it switches the note below into
    // a tappable error.
    val locateFailed = remember { mutableStateOf(false) }
    val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // The launcher's result map is ignored; the permission is checked again, so a partial
        // grant counts only if hasLocationPermission accepts it.
        granted = hasLocationPermission(context)
    }

    // Each visit refreshes the deliveries the current card and the summary are worked out from.
    LaunchedEffect(Unit) {
        vm.loadUnreadCount()
        vm.loadAssignments(silent = true)
    }
    // Locates the driver once permitted, and again now and then while on shift.
    LaunchedEffect(granted, onShift) {
        // Without permission nothing is fetched; when granted turns true, the effect restarts
        // because granted is a key.
        if (!granted) return@LaunchedEffect
        // The loop fetches first and then checks the shift. Off shift it stops after one fetch. On
        // shift it waits 15 s and repeats. Going off shift changes the key, which cancels the wait
        // and starts a new run that fetches once and stops.
        while (true) {
            fetchLocation(context, lat, lng, locateFailed)
            if (!onShift) break
            delay(RELOCATE_MS)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        TopRow(vm, navController)
        // onGrant only starts the permission request; granted updates when the launcher calls
        // back.
        ShiftCard(vm, status, onShift, granted) { requestPerms(permLauncher) }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .cardSurface(MaterialTheme.colorScheme.surface),
        ) {
            // Before the first fix, the map is given 0.0, 0.0.
            DriverLocationMap(lat.value, lng.value, Modifier.fillMaxWidth().height(180.dp))
            // A failed fix can be retried with a tap; without permission the shift card asks for it.
            val note = when {
                locateFailed.value -> vm.t("locating_failed")
                granted && lat.value == 0.0 && lng.value == 0.0 -> vm.t("locating")
                else -> null
            }
            if (note != null) {
                Text(
                    note,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(enabled = locateFailed.value, onClick = LocateAction(locateFailed, context, lat, lng, permLauncher))
                        .padding(12.dp),
                    color = if (locateFailed.value) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }

        Text(vm.t("current_assignment"), style = MaterialTheme.typography.titleMedium)
        // activeAssignment decides which delivery counts as current; when it returns null, the
        // placeholder card shows instead.
        val current = vm.activeAssignment()
        if (current != null) {
            // The card tap and the details button share this one navigation lambda to the
            // assignment route.
            val open = { navController.navigate("assignment/${current.id}") }
            AssignmentCard(current, vm, open)
            SecondaryActionButton(vm.t("view_details"), open, Modifier.fillMaxWidth())
        } else {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(Dimens.cardShape)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .padding(16.dp),
            ) {
                Text(vm.t("no_active_assignment"), style = MaterialTheme.typography.titleSmall)
                Spacer(Modifier.height(4.dp))
                Text(
                    vm.t("no_active_assignment_desc"),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }

        // The summary filters the whole held assignment list and keeps those delivered on today's
        // local date.
        TodaySummary(vm, vm.assignments.filter { it.status == "delivered" && isToday(it.deliveredAt) })
    }
}

/** The tab's title with the notifications (and its unread count) and messages entries. */
@Composable
private fun TopRow(vm: DriverViewModel, navController: NavHostController) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The driver's name is the title; a missing profile or a blank name falls back to the
        // translated "home".
        Text(
            vm.driverProfile.value?.name?.takeIf { it.isNotBlank() } ?: vm.t("home"),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.headlineSmall,
        )
        IconButton(onClick = { navController.navigate("notifications") }) {
            val unread = vm.unreadCount.intValue
            // The badge shows only for a count above zero, with its digits shaped for the current
            // locale.
            BadgedBox(badge = { if (unread > 0) Badge { Text(Format.int(unread, vm.currentLocale.value)) } }) {
                Icon(Icons.Outlined.Notifications, contentDescription = vm.t("notifications"), tint = MaterialTheme.colorScheme.primary)
            }
        }
        IconButton(onClick = { navController.navigate("messages") }) {
            Icon(Icons.AutoMirrored.Outlined.Chat, contentDescription = vm.t("messages"), tint = MaterialTheme.colorScheme.primary)
        }
    }
}

/**
 * Online / offline with its action. Offline without location permission, the permission step
 * replaces go_online; on shift (or on break) the delivering and on_break choices show, and a
 * second tap on the chosen one goes back to online.
 */
@Composable
private fun ShiftCard(vm: DriverViewModel, status: String, onShift: Boolean, granted: Boolean, onGrant: () -> Unit) {
    val container = if (onShift) MaterialTheme.oobaColors.onShiftContainer else MaterialTheme.colorScheme.surface
    val ink = if (onShift) MaterialTheme.oobaColors.onOnShiftContainer else MaterialTheme.colorScheme.onSurface
    val updating = vm.statusUpdating.value
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .cardSurface(container)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Any status other than offline and on_break, including delivering, is titled as online.
        val title = when (status) {
            "offline" -> "you_are_offline"
            "on_break" -> "on_break"
            else -> "you_are_online"
        }
        Text(vm.t(title), color = ink, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
        if (onShift) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Outlined.MyLocation, contentDescription = null, modifier = Modifier.size(16.dp), tint = ink)
                Spacer(Modifier.width(6.dp))
                // The sharing-location line follows onShift, not the status string, so it tracks
                // whatever vm.onShift reports.
                Text(vm.t("sharing_location"), color = ink, style = MaterialTheme.typography.bodySmall)
            }
        }
        // Every status except offline gets the sub-status chips and go_offline, while the card
        // colour depends on onShift.
        if (status != "offline") {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (choice in listOf("delivering", "on_break")) {
                    ChoiceChip(vm.t(choice), status == choice) {
                        // Tapping the selected chip returns to online; tapping the other switches
                        // to it. For example, on_break plus a tap on on_break sends "online", and
                        // a tap on delivering sends "delivering".
                        vm.setStatus(if (status == choice) "online" else choice)
                    }
                }
            }
            SecondaryActionButton(
                vm.t("go_offline"),
                { vm.setStatus("offline") },
                Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.error,
            )
        } else if (!granted) {
            // The permission step shows only while offline and unpermitted, replacing go_online so
            // the driver cannot go online without location access.
            Text(vm.t("location_permission_needed"), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
            PrimaryActionButton(vm.t("grant_permission"), onGrant, Modifier.fillMaxWidth())
        } else {
            // Only this button shows the updating spinner; the chips and go_offline do not reflect
            // statusUpdating.
            PrimaryActionButton(vm.t("go_online"), { vm.setStatus("online") }, Modifier.fillMaxWidth(), loading = updating)
        }
    }
}

/** Counts, money and distance of the deliveries [done] today. */
@Composable
private fun TodaySummary(vm: DriverViewModel, done: List<Assignment>) {
    val locale = vm.currentLocale.value
    // The currency comes from the first delivery completed today, then from the first held
    // assignment when none was delivered today, then "".
    val currency = done.firstOrNull()?.currency ?: vm.assignments.firstOrNull()?.currency.orEmpty()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .cardSurface(MaterialTheme.colorScheme.surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(vm.t("todays_summary"), style = MaterialTheme.typography.titleMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            MetricTile(vm.t("deliveries_completed"), Format.int(done.size, locale), Modifier.weight(1f))
            // A null earnings value counts as 0, and the tip is added to each. For example, 200
            // earnings with a 50 tip plus a null earnings with no tip gives 250.
            MetricTile(vm.t("earnings_today"), Format.money(done.sumOf { (it.earnings ?: 0L) + it.tip }, currency, locale), Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Deliveries with no recorded cash count as 0.
            MetricTile(vm.t("cash_collected_today"), Format.money(done.sumOf { it.cashCollected ?: 0L }, currency, locale), Modifier.weight(1f))
            // The distances are summed before rounding to one decimal, and the translated unit
            // follows. For example, 2.0 + 1.5 shows "3.5" followed by the km_unit text.
            MetricTile(vm.t("distance_today"), "${Format.km(done.sumOf { it.distanceKm }, locale)} ${vm.t("km_unit")}", Modifier.weight(1f))
        }
    }
}

/** True when the ISO-8601 date-time [iso] falls on today's local date; blank or unparsable is not. */
private fun isToday(iso: String?): Boolean = try {
    // A null or blank value short-circuits before parsing. The value must carry an offset, so a
    // bare date or time throws. The instant is moved into the device zone before its date is
    // compared, so 23:30 at +00:00 on a device at +04:30 counts as the next day.
    !iso.isNullOrBlank() &&
        OffsetDateTime.parse(iso).atZoneSameInstant(ZoneId.systemDefault()).toLocalDate() == LocalDate.now()
} catch (_: Exception) {
    // Any parse failure makes the assignment count as not delivered today.
    false
}
