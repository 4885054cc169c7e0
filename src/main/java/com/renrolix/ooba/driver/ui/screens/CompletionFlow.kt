package com.renrolix.ooba.driver.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.api.Assignment

/** Completing [assignment], opened by the detail screen's complete_delivery in place of the details. */
@Composable
fun CompletionFlow(vm: DriverViewModel, assignment: Assignment, onClose: () -> Unit) {
    // Issue 8 fills this in: the proof, bottles and confirm steps.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(vm.t("complete_delivery")) }
}

/** Marking [assignment] failed, opened by the detail screen's mark_failed. */
@Composable
fun MarkFailedDialog(vm: DriverViewModel, assignment: Assignment, onDismiss: () -> Unit) {
    // Issue 8 fills this in: the reasons and a note.
    AlertDialog(onDismissRequest = onDismiss, confirmButton = {}, title = { Text(vm.t("mark_failed_title")) })
}
