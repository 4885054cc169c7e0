/*
 * Shows the driver's assignments from DriverViewModel as a list with three filter tabs, split by
 * whether each status is in openStatuses. Data moves from vm.assignments through the tab filter
 * into a LazyColumn of AssignmentCard, and a tap passes the assignment id out through
 * onOpenAssignment. The list loads on first show if empty, polls every 20 s while the driver is
 * online or delivering, reloads on pull, and grows by pages through a load-more entry. Cards are
 * built from the small composables below, with every label taken from vm.t and every number
 * formatted by Format in vm.currentLocale.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.outlined.EventRepeat
import androidx.compose.material.icons.outlined.Map
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.Format
import com.renrolix.ooba.driver.data.api.Assignment
import com.renrolix.ooba.driver.ui.components.PrimaryActionButton
import com.renrolix.ooba.driver.ui.components.SolidPill
import com.renrolix.ooba.driver.ui.components.SoftPill
import com.renrolix.ooba.driver.ui.components.StatusChip
import com.renrolix.ooba.driver.ui.components.coolShadow
import com.renrolix.ooba.driver.ui.components.orderRef
import com.renrolix.ooba.driver.ui.theme.Dimens
import com.renrolix.ooba.driver.ui.theme.oobaColors
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Status strings are matched exactly. Any status not in this set, including one the app does not
 * know, counts as finished and lands in the history tab.
 */
internal val openStatuses = setOf("assigned", "accepted", "picked_up", "in_transit")

/**
 * The opt-ins cover pullRefresh from the Material library and TopAppBar and the segmented buttons
 * from Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
fun AssignmentsScreen(
    vm: DriverViewModel,
    onOpenAssignment: (String) -> Unit,
    onOpenRoute: () -> Unit = {},
) {
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once per entry into composition, and it fetches only when
        // nothing is held yet. Coming back to a screen that already has items does not trigger a
        // fetch here.
        if (vm.assignments.isEmpty()) vm.loadAssignments()
    }
    // Holds the index of the selected tab: 0 active, 1 history, 2 all. Being saveable, it survives
    // configuration changes.
    val filterState = rememberSaveable { mutableStateOf(0) }
    // Each key's position is the index used by the filter below and by the segmented button
    // shapes, so reordering this list changes which filter each tab applies.
    val choices = listOf("active", "delivery_history", "all")
    val filter = filterState.value
    // Recomputed on every recomposition. For statuses [assigned, delivered, in_transit], tab 0
    // shows 2 items, tab 1 shows 1 and tab 2 shows 3; the else branch catches index 2 and any
    // other value.
    val shown = when (filter) {
        0 -> vm.assignments.filter { a -> a.status in openStatuses }
        1 -> vm.assignments.filter { a -> a.status !in openStatuses }
        else -> vm.assignments.toList()
    }
    // True only for the exact statuses "online" and "delivering"; it is the key of the polling
    // effect below.
    val onlineish = vm.currentStatus.value == "online" || vm.currentStatus.value == "delivering"
    // Refresh quietly every 20 s while the driver is on shift
    LaunchedEffect(onlineish) {
        // When onlineish changes, the effect restarts with the new key and the old loop is
        // cancelled, so going offline stops polling and this run ends at once.
        if (!onlineish) return@LaunchedEffect
        // The first silent refresh comes 20 s after the effect starts, not immediately.
        // Cancellation ends the loop either at the isActive check or inside delay.
        while (isActive) {
            delay(20_000)
            vm.loadAssignments(silent = true)
        }
    }
    // Reading the state here makes the screen recompose when a refresh starts or ends, which keeps
    // the pull state and the indicator in step.
    val refreshing = vm.assignmentsRefreshing.value
    val pullState = rememberPullRefreshState(refreshing, { vm.loadAssignments(true) })
    // The Scaffold's padding is applied to the Box, so the list and the indicator start below the
    // top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(vm.t("assignments"))
                },
                actions = {
                    IconButton(onClick = onOpenRoute) {
                        // Calls onOpenRoute, which does nothing unless the caller passes a
                        // handler.
                        Icon(Icons.Outlined.Map, contentDescription = vm.t("route"))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                    titleContentColor = MaterialTheme.colorScheme.onBackground,
                    actionIconContentColor = MaterialTheme.colorScheme.primary,
                ),
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .pullRefresh(pullState),
        ) {
            // The PullRefreshIndicator is a later sibling of this Column inside the Box, so it is
            // drawn over the list.
            Column(modifier = Modifier.fillMaxSize()) {
                SingleChoiceSegmentedButtonRow(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 12.dp, end = 16.dp)
                        .fillMaxWidth(),
                ) {
                    // itemShape(index, count) rounds only the outer ends of the first and last
                    // buttons, giving one joined control.
                    choices.forEachIndexed { index, key ->
                        SegmentedButton(
                            selected = filterState.value == index,
                            onClick = { filterState.value = index },
                            shape = SegmentedButtonDefaults.itemShape(index, choices.size),
                        ) {
                            Text(vm.t(key))
                        }
                    }
                }
                when {
                    // Branch order matters. The spinner shows only while nothing is held yet, so
                    // later reloads keep the list on screen.
                    vm.assignmentsLoading.value && vm.assignments.isEmpty() -> {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                        }
                    }
                    // An error replaces the list only when no assignments are held. A blank error
                    // string counts as no error.
                    vm.assignments.isEmpty() && vm.assignmentsError.value.isNotBlank() -> {
                        ErrorState(vm, vm.assignmentsError.value) { vm.loadAssignments() }
                    }
                    // This checks the filtered list, so an empty tab shows the empty state even
                    // when other tabs have assignments; with more pages to fetch it shows load_more.
                    shown.isEmpty() && !vm.assignmentsHasMore.value -> {
                        EmptyState(Icons.Filled.Inbox, vm.t("no_assignments"), vm.t("no_assignments_desc"))
                    }
                    else -> {
                        // Also reached when the filtered list is empty but more pages exist, so
                        // the column then holds only the load_more entry.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(14.dp),
                        ) {
                            // Items have no key, so each row's identity follows its position in
                            // shown.
                            items(shown) { a ->
                                AssignmentCard(a, vm) { onOpenAssignment(a.id) }
                            }
                            // While the backend holds more than the pages fetched, the list ends in
                            // a load_more entry that fetches the next page.
                            if (vm.assignmentsHasMore.value) {
                                item {
                                    // The loading flag shows progress on the button while the next
                                    // page is being fetched.
                                    PrimaryActionButton(
                                        vm.t("load_more"),
                                        { vm.loadMoreAssignments() },
                                        Modifier.fillMaxWidth(),
                                        loading = vm.assignmentsLoadingMore.value,
                                    )
                                }
                            }
                        }
                    }
                }
            }
            PullRefreshIndicator(
                refreshing = refreshing,
                state = pullState,
                modifier = Modifier.align(Alignment.TopCenter),
                backgroundColor = MaterialTheme.colorScheme.surface,
                contentColor = MaterialTheme.colorScheme.primary,
            )
        }
    }
}

/** A list with nothing in it: [icon] in a circle over [title] and [description]. */
@Composable
internal fun EmptyState(icon: ImageVector, title: String, description: String) {
    // fillMaxSize centres the content in whatever space the parent leaves, such as the area under
    // the filter row.
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(72.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center,
        ) {
            // The icon has no content description because the title text below carries the
            // meaning.
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(34.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
        }
        Spacer(Modifier.height(16.dp))
        Text(title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        Spacer(Modifier.height(6.dp))
        Text(
            description,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Shows message in the error colour with a retry button under it, centred in the available space.
 * A blank message falls back to the translated "error" text.
 */
@Composable
fun ErrorState(vm: DriverViewModel, message: String, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            message.ifBlank { vm.t("error") },
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(20.dp))
        // onRetry is called as given; the assignments screen passes a plain loadAssignments()
        // call.
        PrimaryActionButton(vm.t("retry"), onRetry)
    }
}

/**
 * A 30 dp primary-coloured circle holding "№" followed by the position formatted for locale, so
 * position 3 reads "№3" in that locale's digits. The text is held to one line.
 */
@Composable
fun SequenceBadge(position: Int, locale: String, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(30.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.primary),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            "№" + Format.int(position, locale),
            color = MaterialTheme.colorScheme.onPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1,
        )
    }
}

/**
 * A solid pill in the on-shift colours. uppercase() here takes no locale argument and therefore
 * uses Kotlin's locale-independent case mapping.
 */
@Composable
fun ExpressBadge(vm: DriverViewModel, modifier: Modifier = Modifier) {
    SolidPill(
        vm.t("express").uppercase(),
        MaterialTheme.oobaColors.onShift,
        MaterialTheme.oobaColors.onOnShift,
        modifier,
    )
}

@Composable
fun CodChip(vm: DriverViewModel, a: Assignment, modifier: Modifier = Modifier) {
    // The translated template gets its "{amount}" placeholder replaced with the cash-on-delivery
    // amount, formatted in the assignment's currency. If the template lacks the placeholder, the
    // amount does not appear.
    SoftPill(
        vm.t("cod_chip").replace(
            "{amount}",
            Format.money(a.codAmount, a.currency, vm.currentLocale.value),
        ),
        MaterialTheme.oobaColors.success,
        modifier,
    )
}

/**
 * Shows the delivery window as a clock icon beside the text, or emits nothing when neither bound
 * formats to text.
 */
@Composable
fun DeliveryWindowRow(
    vm: DriverViewModel,
    a: Assignment,
    modifier: Modifier = Modifier,
    iconSize: Dp = 14.dp,
    textStyle: TextStyle = MaterialTheme.typography.bodySmall,
) {
    val locale = vm.currentLocale.value
    // Each bound is formatted separately and any that formats to empty text is dropped. Both
    // present gives "start – end", one present gives that time alone, and none gives empty text.
    val parts = listOf(a.deliveryWindowStart, a.deliveryWindowEnd)
        .map { Format.windowTime(it, locale) }
        .filter { it.isNotEmpty() }
    val text = parts.joinToString(" – ")
    // The early return leaves no row and no icon in the layout.
    if (text.isEmpty()) return
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Icon(
            Icons.Outlined.Schedule,
            contentDescription = vm.t("delivery_window"),
            modifier = Modifier.size(iconSize),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.width(6.dp))
        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = textStyle)
    }
}

/**
 * A pill in the on-shift container colours holding a repeat icon and the translated
 * "scheduled_plan" label.
 */
@Composable
fun ScheduledPlanBadge(vm: DriverViewModel, modifier: Modifier = Modifier, iconSize: Dp = 12.dp) {
    // Clipping before the background makes the colour follow the pill shape, and padding after it
    // keeps the padding inside the coloured area.
    Row(
        modifier = modifier
            .clip(Dimens.pill)
            .background(MaterialTheme.oobaColors.onShiftContainer)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Outlined.EventRepeat, contentDescription = null, modifier = Modifier.size(iconSize), tint = MaterialTheme.oobaColors.onOnShiftContainer)
        Spacer(Modifier.width(5.dp))
        Text(
            vm.t("scheduled_plan"),
            color = MaterialTheme.oobaColors.onOnShiftContainer,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * One tappable card: the next-stop banner, a header, the leg summary, the delivery window, the
 * metrics, the badges and the recipient, each optional part shown only when its data is present.
 */
@Composable
fun AssignmentCard(a: Assignment, vm: DriverViewModel, onClick: () -> Unit) {
    val locale = vm.currentLocale.value
    // The first open stop of the route is highlighted as the next stop
    val isNextStop = a.sequencePosition == 1 && a.status in openStatuses
    val nextColor = MaterialTheme.oobaColors.onShift
    // Modifier order matters here. The shadow is drawn before the clip, so it falls outside the
    // rounded shape. clickable comes before padding, so the whole card including its padding is
    // tappable, and after clip, so the ripple stays inside the shape. The next stop gets 4 dp more
    // shadow and a 2 dp border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .coolShadow(Dimens.cardShape,
                if (isNextStop) Dimens.cardShadowElevation + 4.dp else Dimens.cardShadowElevation)
            .clip(Dimens.cardShape)
            .background(MaterialTheme.colorScheme.surface)
            .then(if (isNextStop) Modifier.border(2.dp, nextColor, Dimens.cardShape) else Modifier)
            .clickable(onClick = onClick)
            .padding(16.dp),
    ) {
        if (isNextStop) {
            SolidPill(vm.t("next_stop_label"), nextColor, MaterialTheme.oobaColors.onOnShift)
            Spacer(Modifier.height(10.dp))
        }
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The sequence badge and its gap appear only when the assignment has a position.
            a.sequencePosition?.let {
                SequenceBadge(it, locale)
                Spacer(Modifier.width(10.dp))
            }
            // weight(1f) gives the title all width left over, which keeps the status chip at the
            // row's end.
            Text(
                "${vm.t("order")} #${Format.digits(orderRef(a), locale)}",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(Modifier.width(8.dp))
            StatusChip(a.status, vm)
        }
        if (a.legDistanceKm != null || a.legEtaMinutes != null) {
            Spacer(Modifier.height(6.dp))
            // With 2.5 km and 7 minutes this gives "2.5 km · ~7 min" in translated units. With
            // only the ETA it gives "~7 min", because the separator is added only when the builder
            // already holds text.
            val legSummary = buildString {
                a.legDistanceKm?.let { append("${Format.km(it, locale)} ${vm.t("km_unit")}") }
                a.legEtaMinutes?.let { eta ->
                    if (isNotEmpty()) append(" · ")
                    append("~${Format.int(eta, locale)} ${vm.t("min")}")
                }
            }
            Text(
                legSummary,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // This check tests the raw strings, while DeliveryWindowRow decides on the formatted ones.
        if (!a.deliveryWindowStart.isNullOrBlank() || !a.deliveryWindowEnd.isNullOrBlank()) {
            Spacer(Modifier.height(6.dp))
            DeliveryWindowRow(vm, a)
        }
        Spacer(Modifier.height(14.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(20.dp)) {
            // Distance and duration are always shown; earnings join them only when present.
            MetricMini(vm.t("distance"), "${Format.km(a.distanceKm, locale)} ${vm.t("km_unit")}")
            MetricMini(vm.t("duration"), "${Format.int(a.durationMinutes, locale)} ${vm.t("min")}")
            a.earnings?.let {
                MetricMini(vm.t("earnings_label"), Format.money(it, a.currency, locale))
            }
        }
        // AssignmentBadges decides for itself whether to emit anything, so the top padding appears
        // only with the badges.
        AssignmentBadges(vm, a, Modifier.padding(top = 12.dp))
        // A blank recipient name leaves out both the line and its spacer.
        if (a.recipientName.isNotBlank()) {
            Spacer(Modifier.height(12.dp))
            Text(
                "${vm.t("recipient")}: ${a.recipientName}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * The express, cash-on-delivery and scheduled badges. The row, with the gap its [modifier] gives,
 * is emitted only when at least one badge will show, so no empty gap is left.
 */
@Composable
internal fun AssignmentBadges(vm: DriverViewModel, a: Assignment, modifier: Modifier) {
    // Only the exact tier string "express" shows the badge.
    val showTier = a.deliveryTier == "express"
    // A zero or negative amount hides the cash-on-delivery chip.
    val showCod = a.codAmount > 0
    // Any non-empty subscriptionId shows the scheduled badge.
    val showScheduled = !a.subscriptionId.isNullOrEmpty()
    if (showTier || showCod || showScheduled) {
        Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            if (showTier) ExpressBadge(vm)
            if (showCod) CodChip(vm, a)
            if (showScheduled) ScheduledPlanBadge(vm)
        }
    }
}

/**
 * A label above a value in a plain column, used for the card's metric row.
 */
@Composable
internal fun MetricMini(label: String, value: String) {
    Column(modifier = Modifier) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        Spacer(Modifier.height(3.dp))
        Text(value, style = MaterialTheme.typography.titleSmall)
    }
}
