package com.renrolix.ooba.driver.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NotificationsNone
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.api.NotificationItem
import com.renrolix.ooba.driver.ui.components.BackTopBar
import com.renrolix.ooba.driver.ui.components.cardSurface
import com.renrolix.ooba.driver.ui.screens.EmptyState
import com.renrolix.ooba.driver.ui.screens.ErrorState
import com.renrolix.ooba.driver.ui.screens.NotificationsScreenSingletons

/**
 * The driver's notifications, newest first, with older pages on demand. Tapping one marks it read
 * and opens its order's delivery through the same lookup as an order deep link.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsContent(vm: DriverViewModel, navController: NavHostController) {
    LaunchedEffect(Unit) { vm.loadNotifications() }
    Scaffold(
        topBar = {
            BackTopBar(vm, { navController.popBackStack() }, actions = {
                // Offered only while something is unread.
                if (vm.unreadCount.value > 0) {
                    TextButton(onClick = { vm.markAllNotificationsRead() }) { Text(vm.t("mark_all_read")) }
                }
            }) { Text(vm.t("notifications")) }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            val items = vm.notifications
            when {
                vm.notificationsLoading.value && items.isEmpty() ->
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                vm.notificationsError.value.isNotBlank() && items.isEmpty() ->
                    ErrorState(vm, vm.notificationsError.value) { vm.loadNotifications() }
                items.isEmpty() -> EmptyState(Icons.Outlined.NotificationsNone, vm.t("no_notifications"), vm.t("no_notifications_desc"))
                else -> LazyColumn(
                    Modifier.fillMaxSize().padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    item(content = NotificationsScreenSingletons.gapItem)
                    items(items, key = { it.id }) { n ->
                        NotificationRow(n, vm) {
                            vm.markNotificationRead(n)
                            // The order's delivery opens once the list holds it (MainScaffold's effect).
                            n.orderId?.takeIf { it.isNotBlank() }?.let { vm.pendingOrderDeepLink.value = it }
                        }
                    }
                    if (vm.notificationsHasMore.value) {
                        item {
                            TextButton(
                                onClick = { vm.loadMoreNotifications() },
                                enabled = !vm.notificationsLoadingMore.value,
                                modifier = Modifier.fillMaxWidth(),
                            ) { Text(vm.t("load_more")) }
                        }
                    }
                    item(content = NotificationsScreenSingletons.gapItem)
                }
            }
        }
    }
}

@Composable
private fun NotificationRow(n: NotificationItem, vm: DriverViewModel, onClick: () -> Unit) {
    val unread = n.isUnread
    Row(
        Modifier.fillMaxWidth()
            .cardSurface(if (unread) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface, 4.dp)
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A dot marks the unread ones.
        Box(
            Modifier.padding(top = 6.dp).size(8.dp).clip(CircleShape)
                .background(if (unread) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface),
        )
        Spacer(Modifier.size(12.dp))
        Column(Modifier.weight(1f)) {
            Text(
                localized(vm, n.titleKey, n.title, n),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = if (unread) FontWeight.Bold else FontWeight.Normal,
            )
            val body = localized(vm, n.bodyKey, n.body, n)
            if (body.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(body, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/**
 * The text under [key] in the driver's language with {order_number} filled in; the backend's own
 * [fallback] text when there is no key or no translation for it.
 */
private fun localized(vm: DriverViewModel, key: String?, fallback: String, n: NotificationItem): String {
    val text = key?.takeIf { it.isNotBlank() }?.let { vm.t(it) }?.takeIf { it != key } ?: return fallback
    return text.replace("{order_number}", n.params?.orderNumber ?: "")
}
