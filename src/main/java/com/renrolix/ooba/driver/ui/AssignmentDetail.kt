/*
 * Shows one delivery's detail screen and the dialogs for acting on it. AssignmentDetailContent
 * takes the id from the back-stack entry it was opened with and asks the view model to load that
 * delivery. It shows the view model's selected delivery only when its id matches, and otherwise
 * shows an error with retry or a spinner. Three local flags choose which extra surface opens on
 * top: the full-screen completion flow, the reject dialog or the mark-failed dialog. DetailBody
 * draws cards from the delivery and from the view model's brief, and picks its action buttons by
 * the delivery's status. DetailCard and Labelled give every section the same card and
 * label-over-value layout.
 */
package com.renrolix.ooba.driver.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.Format
import com.renrolix.ooba.driver.data.api.Assignment
import com.renrolix.ooba.driver.ui.components.AssignmentMap
import com.renrolix.ooba.driver.ui.components.BackTopBar
import com.renrolix.ooba.driver.ui.components.PrimaryActionButton
import com.renrolix.ooba.driver.ui.components.SecondaryActionButton
import com.renrolix.ooba.driver.ui.components.StatusChip
import com.renrolix.ooba.driver.ui.components.cardSurface
import com.renrolix.ooba.driver.ui.components.launchDialer
import com.renrolix.ooba.driver.ui.components.launchTurnByTurnNavigation
import com.renrolix.ooba.driver.ui.components.orderRef
import com.renrolix.ooba.driver.ui.components.waterFieldColors
import com.renrolix.ooba.driver.ui.screens.AssignmentBadges
import com.renrolix.ooba.driver.ui.screens.CompletionFlow
import com.renrolix.ooba.driver.ui.screens.DeliveryWindowRow
import com.renrolix.ooba.driver.ui.screens.ErrorState
import com.renrolix.ooba.driver.ui.screens.MarkFailedDialog
import com.renrolix.ooba.driver.ui.screens.MetricMini
import com.renrolix.ooba.driver.ui.screens.SequenceBadge
import com.renrolix.ooba.driver.ui.screens.openStatuses
import com.renrolix.ooba.driver.ui.theme.Dimens

/**
 * A delivery's details ("assignment/{id}"): the order, map, brief and figures, and the driver's
 * actions for its status. NavGraphSetup hands no back-stack entry, so the id is read from the
 * entry this screen was opened with.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AssignmentDetailContent(vm: DriverViewModel, navController: NavHostController) {
    // Remembered on first composition, so later navigation cannot change which delivery this
    // screen is for; the same entry is compared again before popping after a reject.
    val entry = remember { navController.currentBackStackEntry }
    // A missing argument gives an empty id, which is still loaded and matched against like any
    // other id.
    val id = entry?.arguments?.getString("id").orEmpty()
    // Keyed on the id, so the load runs when the screen enters composition and not on each
    // recomposition.
    LaunchedEffect(id) { vm.loadAssignment(id) }
    // A delivery held from one opened before is not shown as this one.
    val a = vm.selectedAssignment.value?.takeIf { it.id == id }
    // Which extra surface is open; these are plain remember state, so they reset if this
    // composition is recreated.
    var rejecting by remember { mutableStateOf(false) }
    var failing by remember { mutableStateOf(false) }
    var completing by remember { mutableStateOf(false) }
    // The completion flow takes the whole screen while open.
    if (completing && a != null) {
        // The trailing lambda is how the completion flow closes itself: clearing the flag brings
        // the detail back on the next composition.
        CompletionFlow(vm, a) { completing = false }
        // Returning here also skips the Scaffold and both dialogs below.
        return
    }
    Scaffold(
        topBar = {
            BackTopBar(vm, { navController.popBackStack() }) { Text(vm.t("assignment_detail")) }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // A loaded delivery wins over an error, so an error string left over from an earlier
            // load never hides a delivery that has since arrived.
            when {
                a != null -> DetailBody(
                    vm, a,
                    onReject = { rejecting = true },
                    onComplete = { completing = true },
                    onFail = { failing = true },
                    onMessage = { vm.messageCustomer(a) { chatId -> navController.navigate("chat/$chatId") } },
                )
                // No delivery to show: the error with retry, else it is still loading.
                vm.detailError.value.isNotBlank() -> ErrorState(vm, vm.detailError.value) { vm.loadAssignment(id) }
                else -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // Shown while no matching delivery is held and no error is set, which includes
                    // the first frames after opening.
                    CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                }
            }
        }
    }
    // The dialogs need a delivery to act on, so a raised flag shows nothing while loading or on
    // error.
    if (a == null) return
    if (rejecting) {
        // Dismissing only clears the flag; rejectAssignment is called only from the confirm path
        // with whatever reason was typed.
        RejectDialog(vm, onDismiss = { rejecting = false }) { reason ->
            rejecting = false
            // A rejected delivery is no longer the driver's: back to where it was opened from,
            // unless the driver has left this screen meanwhile.
            vm.rejectAssignment(a.id, reason) { ok ->
                if (ok && navController.currentBackStackEntry == entry) navController.popBackStack()
            }
        }
    }
    // The dialog gets the delivery itself and closes through the callback, which only clears the
    // flag.
    if (failing) MarkFailedDialog(vm, a) { failing = false }
}

/**
 * Lays out the delivery top to bottom: header card, map and navigation, the brief's card, contact
 * buttons, figures, notes and finally the status actions.
 */
@Composable
private fun DetailBody(
    vm: DriverViewModel,
    a: Assignment,
    onReject: () -> Unit,
    onComplete: () -> Unit,
    onFail: () -> Unit,
    onMessage: () -> Unit,
) {
    val context = LocalContext.current
    val locale = vm.currentLocale.value
    // Only the brief asked for this delivery; a failed brief leaves its card out.
    val brief = vm.brief.value?.takeIf { vm.briefRequestedFor == a.id }
    // The delivery's own phone wins; when it is blank the brief's phone is used, and blank in both
    // hides the call button below.
    val phone = a.customerPhone.ifBlank { brief?.customerPhone.orEmpty() }
    // Decides the navigation button's label and whether the contact row is shown at all.
    val open = a.status in openStatuses
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        DetailCard {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The sequence badge and its spacer appear only for a delivery that has a position
                // in the route.
                a.sequencePosition?.let {
                    SequenceBadge(it, locale)
                    Spacer(Modifier.width(10.dp))
                }
                // The order reference is shaped into the locale's digits; with orderRef giving
                // "123" and locale "ar", the text ends in "#١٢٣". The weight pushes the status
                // chip to the row's end.
                Text(
                    "${vm.t("order")} #${Format.digits(orderRef(a), locale)}",
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleLarge,
                )
                StatusChip(a.status, vm)
            }
            // The same badges as the list's card, each only when it applies.
            AssignmentBadges(vm, a, Modifier.padding(top = 12.dp))
            DeliveryWindowRow(vm, a, Modifier.padding(top = 10.dp), 16.dp, MaterialTheme.typography.bodyMedium)
        }

        AssignmentMap(
            a.pickupLatitude, a.pickupLongitude, a.dropoffLatitude, a.dropoffLongitude,
            Modifier.fillMaxWidth().height(200.dp).clip(Dimens.cardShape),
        )
        // Without a brief the address text passed is empty, and only the drop-off coordinates
        // guide the navigation.
        SecondaryActionButton(
            vm.t(if (open) "navigate" else "open_in_maps"),
            { launchTurnByTurnNavigation(context, a.dropoffLatitude, a.dropoffLongitude, brief?.addressText.orEmpty()) },
            Modifier.fillMaxWidth(),
        )

        if (brief != null) {
            DetailCard {
                brief.customerName?.takeIf { it.isNotBlank() }?.let { Labelled(vm.t("customer"), it) }
                // Label and address text are joined with " · ", and blank parts are dropped; a
                // label "Home" with text "Street 4" reads "Home · Street 4".
                val address = listOfNotNull(brief.addressLabel, brief.addressText).filter { it.isNotBlank() }
                if (address.isNotEmpty()) Labelled(vm.t("dropoff"), address.joinToString(" · "))
                brief.deliveryInstructions?.takeIf { it.isNotBlank() }?.let { Labelled(vm.t("delivery_instructions"), it) }
                val items = brief.items.orEmpty()
                if (items.isNotEmpty()) {
                    Labelled(
                        vm.t("what_to_load"),
                        items.joinToString("\n") { "${Format.int(it.quantity, locale)} × ${it.productName.orEmpty()}" },
                    )
                }
                // Cash to collect appears only when positive, using the delivery's currency; 1250
                // with "AFN" shows "1,250 AFN".
                if (brief.codAmount > 0) Labelled(vm.t("cod_due"), Format.money(brief.codAmount, a.currency, locale))
                // The empties to bring back: the total, then the earlier order each comes from.
                if (brief.expectedEmpties > 0) {
                    // Each source row reads like "From order #55: 3", with the label translated
                    // and the digits shaped.
                    val rows = brief.expectedBreakdown.orEmpty().map {
                        "${vm.t("from_order")} #${Format.digits(it.orderNumber.orEmpty(), locale)}: ${Format.int(it.quantity, locale)}"
                    }
                    // The total comes first, so 5 empties from two earlier orders give three
                    // lines: "5", then one line per order.
                    Labelled(vm.t("expected_back"), (listOf(Format.int(brief.expectedEmpties, locale)) + rows).joinToString("\n"))
                }
            }
        }
        if (open) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Calling needs a known phone, while messaging is offered for every open delivery.
                if (phone.isNotBlank()) {
                    SecondaryActionButton(vm.t("call_customer"), { launchDialer(context, phone) }, Modifier.weight(1f))
                }
                SecondaryActionButton(vm.t("message_customer"), onMessage, Modifier.weight(1f))
            }
        }

        DetailCard {
            Row(horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                // Distance is rounded to one decimal, so 3.25 shows "3.3" followed by the
                // translated unit.
                MetricMini(vm.t("distance"), "${Format.km(a.distanceKm, locale)} ${vm.t("km_unit")}")
                MetricMini(vm.t("duration"), "${Format.int(a.durationMinutes, locale)} ${vm.t("min")}")
                // Earnings appear only when the delivery carries a value, and the tip only when it
                // is positive.
                a.earnings?.let { MetricMini(vm.t("earnings_label"), Format.money(it, a.currency, locale)) }
                if (a.tip > 0) MetricMini(vm.t("tip"), Format.money(a.tip, a.currency, locale))
            }
        }
        if (a.notes.isNotBlank()) DetailCard { Labelled(vm.t("notes"), a.notes) }

        // The driver's next step for the delivery's status; closed ones have none.
        val busy = vm.actionLoading.value
        // Accept and pick-up call the view model directly and show actionLoading as busy; complete
        // and mark-failed only raise local flags, so they have no loading state.
        when (a.status) {
            "assigned" -> Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                SecondaryActionButton(vm.t("reject"), onReject, Modifier.weight(1f), MaterialTheme.colorScheme.error)
                // Reject is drawn in the error colour and only opens the dialog; accept goes
                // straight to the view model.
                PrimaryActionButton(vm.t("accept"), { vm.acceptAssignment(a.id) }, Modifier.weight(1f), loading = busy)
            }
            "accepted" -> PrimaryActionButton(
                vm.t("mark_picked_up"), { vm.pickupAssignment(a.id) }, Modifier.fillMaxWidth(), loading = busy,
            )
            "picked_up", "in_transit" -> {
                // Completion opens the full-screen flow through the flag in
                // AssignmentDetailContent, not a request of its own.
                PrimaryActionButton(vm.t("complete_delivery"), onComplete, Modifier.fillMaxWidth())
                SecondaryActionButton(vm.t("mark_failed"), onFail, Modifier.fillMaxWidth(), MaterialTheme.colorScheme.error)
            }
        }
    }
}

/** Asks reject_title with an optional reason; [onReject] gets the reason as typed. */
@Composable
private fun RejectDialog(vm: DriverViewModel, onDismiss: () -> Unit, onReject: (String) -> Unit) {
    // The dialog leaves composition whenever it closes, so each opening starts with an empty
    // reason.
    var reason by remember { mutableStateOf("") }
    // Tapping outside or Cancel calls onDismiss; Yes passes the reason as it stands, which may be
    // empty.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(vm.t("reject_title")) },
        text = {
            OutlinedTextField(
                value = reason,
                onValueChange = { reason = it },
                label = { Text(vm.t("reject_reason")) },
                shape = Dimens.inputShape,
                colors = waterFieldColors(),
            )
        },
        confirmButton = {
            TextButton(onClick = { onReject(reason) }) { Text(vm.t("yes"), color = MaterialTheme.colorScheme.error) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(vm.t("cancel")) } },
    )
}

/**
 * Every card shares this look: full width, the surface colour, 16dp inner padding and 10dp between
 * children.
 */
@Composable
private fun DetailCard(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .cardSurface(MaterialTheme.colorScheme.surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = content,
    )
}

/**
 * A small muted label above its value; values joined with "\n" show as several lines under one
 * label.
 */
@Composable
private fun Labelled(label: String, value: String) {
    Column {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        Spacer(Modifier.height(3.dp))
        Text(value, style = MaterialTheme.typography.bodyMedium)
    }
}
