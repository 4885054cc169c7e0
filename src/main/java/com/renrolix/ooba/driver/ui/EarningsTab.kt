/*
 * Builds the Earnings tab as one lazy list with three sections: earnings for a chosen range,
 * payouts, and cash collections. Each section follows the same pattern: a header, then an error
 * row if there is one, then a single when that shows a spinner, an empty note or the rows. The
 * three loads start together when the tab enters composition. Every value is read from the view
 * model's observable state, so the list recomposes as each answer arrives. The range chips and the
 * retry rows call the same load methods again.
 */
package com.renrolix.ooba.driver.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.Format
import com.renrolix.ooba.driver.ui.components.ChoiceChip
import com.renrolix.ooba.driver.ui.components.MetricTile
import com.renrolix.ooba.driver.ui.screens.CashRow
import com.renrolix.ooba.driver.ui.screens.EarningKey
import com.renrolix.ooba.driver.ui.screens.EarningsErrorItem
import com.renrolix.ooba.driver.ui.screens.EarningsHeaderItem
import com.renrolix.ooba.driver.ui.screens.EarningsItemContent
import com.renrolix.ooba.driver.ui.screens.EarningsItemContentType
import com.renrolix.ooba.driver.ui.screens.EarningsItemKey
import com.renrolix.ooba.driver.ui.screens.EarningsScreenSingletons
import com.renrolix.ooba.driver.ui.screens.InlineNote
import com.renrolix.ooba.driver.ui.screens.ItemContentTypeAt
import com.renrolix.ooba.driver.ui.screens.LoadingNote
import com.renrolix.ooba.driver.ui.screens.NoEarningsItem
import com.renrolix.ooba.driver.ui.screens.NoPayoutsItem
import com.renrolix.ooba.driver.ui.screens.NullItemKey
import com.renrolix.ooba.driver.ui.screens.PayoutKey
import com.renrolix.ooba.driver.ui.screens.PayoutsErrorItem
import com.renrolix.ooba.driver.ui.screens.PayoutsHeaderItem
import com.renrolix.ooba.driver.ui.screens.PayoutsItemContent
import com.renrolix.ooba.driver.ui.screens.PayoutsItemContentType
import com.renrolix.ooba.driver.ui.screens.PayoutsItemKey
import com.renrolix.ooba.driver.ui.screens.SectionHeader

/** The ranges the earnings can be shown for; each is also its label's translation key. */
private val earningsRanges = listOf("this_month", "last_7_days", "last_30_days")

/**
 * The Earnings tab: the chosen range's totals and earnings, the payouts, then the cash collected
 * and where it stands. All three load each time the tab opens.
 */
@Composable
fun EarningsTabContent(vm: DriverViewModel) {
    // Keyed on Unit, so this runs once each time the tab enters composition; earnings reload for
    // the range the view model already holds, so the chosen chip survives leaving and returning.
    LaunchedEffect(Unit) {
        vm.loadEarnings(vm.earningsRange.value)
        vm.loadPayouts()
        vm.loadCashCollections()
    }
    val locale = vm.currentLocale.value
    val data = vm.earnings.value
    val earnings = data?.earnings.orEmpty()
    // Payouts are a plain list with no null state, so the checks below can only use isEmpty to
    // tell a pending load from an empty answer.
    val payouts = vm.payouts
    val cash = vm.cashCollections.value
    val cashItems = cash?.items.orEmpty()
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A chip is selected when its key equals the view model's range; tapping any chip
                // calls loadEarnings again, even the one already selected.
                earningsRanges.forEach { range ->
                    ChoiceChip(vm.t(range), vm.earningsRange.value == range) { vm.loadEarnings(range) }
                }
            }
        }
        // The range's totals, once its answer is in; they share the rows' currency.
        if (data != null) item {
            // The currency comes from the first earnings row; with no rows it is "", and
            // Format.money trims the trailing space, so a zero total shows as just "0".
            val currency = earnings.firstOrNull()?.currency.orEmpty()
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                MetricTile(vm.t("total_pending"), Format.money(data.totalPending, currency, locale), Modifier.weight(1f))
                MetricTile(vm.t("total_paid"), Format.money(data.totalPaid, currency, locale), Modifier.weight(1f))
            }
        }

        // The header helper returns an item body, which is invoked here with this item's scope.
        item { EarningsHeaderItem(vm)(this) }
        // The error row is added on its own, so the when below still runs: held rows stay listed
        // under a reload error.
        if (vm.earningsError.value.isNotBlank()) item { EarningsErrorItem(vm)(this) }
        when {
            // The spinner stands in only while no earnings are held; a reload keeps the rows.
            vm.earningsLoading.value && data == null -> item(content = EarningsScreenSingletons.earningsLoadingItem)
            // The empty note needs an answer, no rows and no error; with an error and no rows, the
            // else branch adds zero items and only the error row shows.
            data != null && earnings.isEmpty() && vm.earningsError.value.isBlank() -> item { NoEarningsItem(vm)(this) }
            else -> items(earnings.size, EarningsItemKey(EarningKey, earnings), EarningsItemContentType(earnings)) {
                // it is the row index into earnings, the same list that supplied the item count.
                EarningsItemContent(earnings, vm)(this, it)
            }
        }

        item { PayoutsHeaderItem(vm)(this) }
        if (vm.payoutsError.value.isNotBlank()) item { PayoutsErrorItem(vm)(this) }
        when {
            // As with earnings, the spinner shows only while nothing is held, so a reload keeps
            // the existing payout rows visible.
            vm.payoutsLoading.value && payouts.isEmpty() -> item(content = EarningsScreenSingletons.payoutsLoadingItem)
            // Without a null state, an empty list with no load running and no error shows the
            // no-payouts note even before any answer has arrived.
            payouts.isEmpty() && vm.payoutsError.value.isBlank() -> item { NoPayoutsItem(vm)(this) }
            else -> items(payouts.size, PayoutsItemKey(PayoutKey, payouts), PayoutsItemContentType(payouts)) {
                PayoutsItemContent(payouts, vm, locale)(this, it)
            }
        }

        item { SectionHeader(vm.t("cash")) }
        // Held (still owed to the company), reconciled and deposited totals.
        if (cash != null) item {
            // Cash totals take the first item's currency, or "" when there are no items.
            val currency = cashItems.firstOrNull()?.currency.orEmpty()
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                MetricTile(vm.t("cash_you_owe"), Format.money(cash.heldTotal, currency, locale), Modifier.weight(1f))
                MetricTile(vm.t("cash_reconciled"), Format.money(cash.reconciledTotal, currency, locale), Modifier.weight(1f))
                MetricTile(vm.t("cash_deposited"), Format.money(cash.depositedTotal, currency, locale), Modifier.weight(1f))
            }
        }
        if (vm.cashError.value.isNotBlank()) item {
            // Retry reloads only the cash collections, not earnings or payouts.
            InlineNote(vm, vm.cashError.value, isError = true, onRetry = vm::loadCashCollections)
        }
        when {
            // The loading note shows only while no cash answer is held; after a failed first load,
            // the error row above stands alone.
            vm.cashLoading.value && cash == null -> item { LoadingNote() }
            cash != null && cashItems.isEmpty() && vm.cashError.value.isBlank() -> item {
                InlineNote(vm, vm.t("no_cash_records"), isError = false)
            }
            else -> items(cashItems.size, contentType = ItemContentTypeAt(NullItemKey, cashItems)) { CashRow(cashItems[it], vm) }
        }
    }
}
