/*
 * Shows one chat thread and keeps it current while the screen is open. ChatContent takes the
 * thread id from its own back-stack entry, opens the thread through the view model, then reloads
 * it every ten seconds until the screen leaves composition. Messages, the loading and error flags
 * and the sending flag all come from view-model state, and the list scrolls to the newest message
 * whenever the count changes. The draft is sent through sendMessage and is cleared only when the
 * send reports success. MessageBubble places each message by comparing its sender with the
 * signed-in driver's user id.
 */
package com.renrolix.ooba.driver.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.Format
import com.renrolix.ooba.driver.data.api.ChatMessage
import com.renrolix.ooba.driver.ui.components.BackTopBar
import com.renrolix.ooba.driver.ui.components.waterFieldColors
import com.renrolix.ooba.driver.ui.theme.Dimens
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** How often an open thread is reloaded quietly, for the other side's replies. */
private const val CHAT_REFRESH_MS = 10_000L

/**
 * One conversation, oldest message first. Like the detail screen it gets no back-stack entry, so
 * it reads its id from the entry it was opened with.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatContent(vm: DriverViewModel, navController: NavHostController) {
    // Without an id argument nothing is composed and no thread is opened; remembering keeps the id
    // from the first composition.
    val id = remember { navController.currentBackStackEntry?.arguments?.getString("id") } ?: return
    // The thread is opened first, and the first quiet reload follows ten seconds later; leaving
    // composition cancels the effect and stops the polling.
    LaunchedEffect(id) {
        vm.openChat(id)
        while (isActive) {
            delay(CHAT_REFRESH_MS)
            vm.refreshChat()
        }
    }
    // When the thread is not in the conversation list, the title falls back to the translated
    // "customer".
    val conversation = vm.conversations.firstOrNull { it.id == id }
    var draft by rememberSaveable { mutableStateOf("") }
    val listState = rememberLazyListState()
    val messages = vm.chatMessages
    // Follows the newest message as it arrives.
    LaunchedEffect(messages.size) { if (messages.isNotEmpty()) listState.animateScrollToItem(messages.lastIndex) }
    Scaffold(
        topBar = {
            BackTopBar(vm, { navController.popBackStack() }) {
                Column {
                    // ifBlank turns a blank name into null, so an empty name also falls back to
                    // the translated "customer".
                    Text(conversation?.otherPartyName?.ifBlank { null } ?: vm.t("customer"))
                    conversation?.subject?.takeIf { it.isNotBlank() }?.let {
                        Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
        },
        bottomBar = {
            Row(
                Modifier.fillMaxWidth().imePadding().padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The field grows to four lines and then scrolls inside itself.
                OutlinedTextField(
                    value = draft,
                    onValueChange = { draft = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text(vm.t("type_message")) },
                    shape = Dimens.inputShape,
                    colors = waterFieldColors(),
                    maxLines = 4,
                )
                // The draft is cleared only on success, so a failed send leaves the text in place
                // to try again; blank drafts and a send already in progress disable the button.
                IconButton(
                    onClick = { vm.sendMessage(draft) { sent -> if (sent) draft = "" } },
                    enabled = draft.isNotBlank() && !vm.chatSending.value,
                ) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = vm.t("send"), tint = MaterialTheme.colorScheme.primary)
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            when {
                // The spinner and the error replace the list only while no messages are held, so a
                // failing or loading refresh keeps the current messages on screen.
                vm.chatLoading.value && messages.isEmpty() -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                vm.chatError.value.isNotBlank() && messages.isEmpty() ->
                    Text(vm.chatError.value, Modifier.align(Alignment.Center), color = MaterialTheme.colorScheme.error)
                else -> LazyColumn(
                    Modifier.fillMaxSize().padding(horizontal = 12.dp),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Leading space so the first bubble does not touch the top bar.
                    item { Spacer(Modifier.height(6.dp)) }
                    // Keying by message id keeps rows stable when a refresh reloads the list.
                    items(messages, key = { it.id }) { m -> MessageBubble(m, vm) }
                }
            }
        }
    }
}

/** The driver's own messages sit on the end side in the primary colour. */
@Composable
private fun MessageBubble(m: ChatMessage, vm: DriverViewModel) {
    // A blank sender id never counts as the driver's own message, and with no profile loaded every
    // message sits on the start side.
    val mine = m.senderId.isNotBlank() && m.senderId == vm.driverProfile.value?.userId
    Box(Modifier.fillMaxWidth(), contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
        Column(
            Modifier.widthIn(max = 300.dp)
                .clip(Dimens.cardShape)
                .background(if (mine) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface)
                .padding(horizontal = 14.dp, vertical = 10.dp),
        ) {
            val color = if (mine) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
            Text(m.content, color = color, style = MaterialTheme.typography.bodyMedium)
            // createdAt is shown as local HH:mm in locale digits, so a time of 10:05 in "fa" uses
            // Extended Arabic-Indic digits; a blank or unparsable value leaves the line empty.
            Text(
                Format.windowTime(m.createdAt, vm.currentLocale.value),
                color = color.copy(alpha = 0.7f),
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.align(Alignment.End),
            )
        }
    }
}
