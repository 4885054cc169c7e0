package com.renrolix.ooba.driver.ui.screens

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.Format
import com.renrolix.ooba.driver.data.api.Assignment
import com.renrolix.ooba.driver.data.api.ProofOfDelivery
import com.renrolix.ooba.driver.ui.components.BackTopBar
import com.renrolix.ooba.driver.ui.components.ChoiceChip
import com.renrolix.ooba.driver.ui.components.PrimaryActionButton
import com.renrolix.ooba.driver.ui.components.SecondaryActionButton
import com.renrolix.ooba.driver.ui.components.SignaturePad
import com.renrolix.ooba.driver.ui.components.waterFieldColors
import com.renrolix.ooba.driver.ui.theme.Dimens
import com.renrolix.ooba.driver.ui.theme.oobaColors
import java.io.File
import kotlinx.coroutines.launch

/** Why fewer empties came back than expected; each shows as reason_<value>. */
private val shortReasons = listOf("not_ready", "damaged", "customer_keeping", "other")

/** Why a delivery failed; each shows as reason_<value>. */
private val failReasons = listOf("customer_absent", "refused", "inaccessible", "other")

/**
 * Completing [assignment], opened by the detail screen's complete_delivery in place of the details:
 * the proof photo, the bottles, then recipient, cash, notes and signature. Back steps back, and
 * from the first step closes; [onClose] also runs once the backend took the completion.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CompletionFlow(vm: DriverViewModel, assignment: Assignment, onClose: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val locale = vm.currentLocale.value
    val brief = vm.brief.value?.takeIf { vm.briefRequestedFor == assignment.id }
    val expected = brief?.expectedEmpties ?: 0
    val codDue = brief?.codAmount?.takeIf { it > 0 } ?: assignment.codAmount

    val stepIndex = CompletionFlowStepIndex()
    val photo = remember { mutableStateOf<Bitmap?>(null) }
    val photoFile = rememberSaveable { mutableStateOf<File?>(null) }
    val uploadFailed = CompletionFlowUploadFailed()
    val uploadedUrl = CompletionFlowUploadedUrl()
    // What the order brings, and the empties expected back, until the driver says otherwise.
    val delivering = rememberSaveable { mutableIntStateOf(brief?.items.orEmpty().sumOf { it.quantity }) }
    val collected = rememberSaveable { mutableIntStateOf(expected) }
    val shortReason = CompletionFlowShortReason()
    val shortNote = CompletionFlowShortNote()
    val recipient = rememberSaveable { mutableStateOf("") }
    val notes = CompletionFlowNotes()
    val cash = rememberSaveable { mutableStateOf("") }
    val sigStrokes = remember { mutableStateOf<List<List<Offset>>>(emptyList()) }
    val sigSize = remember { mutableStateOf(IntSize.Zero) }
    val submitting = remember { mutableStateOf(false) }
    val sigStrokePx = with(LocalDensity.current) { 3.dp.toPx() }

    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        val f = photoFile.value ?: return@rememberLauncherForActivityResult
        photoFile.value = null
        scope.launch {
            // A picture taken is shown and uploaded; either way the capture file goes.
            if (taken) handleCapturedPhoto(f, photo, vm, assignment, uploadFailed, uploadedUrl)
            deleteCapturedFile(f)
        }
    }
    val step = CompletionStep.entries[stepIndex.intValue.coerceIn(0, CompletionStep.entries.size - 1)]
    val back = if (step.ordinal > 0) StepBack(stepIndex) else onClose
    BackHandler(onBack = back)

    Scaffold(
        topBar = {
            BackTopBar(vm, back) { Text(vm.t("complete_delivery")) }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text(
                "${Format.int(step.ordinal + 1, locale)} ${vm.t("step_of")} ${Format.int(CompletionStep.entries.size, locale)}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
            )
            val title = when (step) {
                CompletionStep.Proof -> "proof"
                CompletionStep.Bottles -> "bottles"
                CompletionStep.Confirm -> "cash_and_confirm"
            }
            Text(vm.t(title), style = MaterialTheme.typography.titleLarge)
            when (step) {
                CompletionStep.Proof -> {
                    photo.value?.let {
                        Image(
                            it.asImageBitmap(), null,
                            Modifier.fillMaxWidth().height(220.dp).clip(Dimens.cardShape),
                            contentScale = ContentScale.Crop,
                        )
                    }
                    when {
                        !uploadedUrl.value.isNullOrBlank() ->
                            Text(vm.t("photo_uploaded"), color = MaterialTheme.oobaColors.success)
                        // The upload failed: try again, or go on with no photo.
                        uploadFailed.value -> {
                            Text(vm.t("photo_upload_failed"), color = MaterialTheme.colorScheme.error)
                            SecondaryActionButton(
                                vm.t("retry_upload"), UploadPhoto(photo, vm, assignment, uploadFailed, uploadedUrl),
                                Modifier.fillMaxWidth(),
                            )
                            SecondaryActionButton(vm.t("complete_without_photo"), StepForward(stepIndex), Modifier.fillMaxWidth())
                        }
                        photo.value != null -> Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                            Text(vm.t("uploading_photo"), style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                    SecondaryActionButton(
                        vm.t(if (photo.value == null) "take_photo" else "retake_photo"),
                        OpenCamera(context, cameraLauncher, photoFile),
                        Modifier.fillMaxWidth(),
                    )
                    // The photo is the proof: on only once it is uploaded.
                    PrimaryActionButton(
                        vm.t("continue"), StepForward(stepIndex), Modifier.fillMaxWidth(),
                        enabled = !uploadedUrl.value.isNullOrBlank(),
                    )
                }
                CompletionStep.Bottles -> {
                    Counter(vm.t("bottles_delivered"), delivering.intValue, locale, SetDelivering(delivering))
                    if (expected > 0) {
                        Text(
                            "${vm.t("expected_back")}: ${Format.int(expected, locale)}",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    Counter(vm.t("empties_collected"), collected.intValue, locale, SetCollected(collected))
                    val short = collected.intValue < expected
                    // Fewer empties than expected: how many stay, and why.
                    if (short) {
                        Text(
                            "${vm.t("stays_with_customer")}: ${Format.int(expected - collected.intValue, locale)}",
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        ReasonChips(vm, shortReasons, shortReason.value, SetShortReason(shortReason))
                        OutlinedTextField(
                            value = shortNote.value,
                            onValueChange = SetShortNote(shortNote),
                            label = { Text(vm.t("notes_optional")) },
                            modifier = Modifier.fillMaxWidth(),
                            shape = Dimens.inputShape,
                            colors = waterFieldColors(),
                        )
                    }
                    PrimaryActionButton(
                        vm.t("continue"), StepForward(stepIndex), Modifier.fillMaxWidth(),
                        enabled = !short || shortReason.value.isNotBlank(),
                    )
                }
                CompletionStep.Confirm -> {
                    OutlinedTextField(
                        value = recipient.value,
                        onValueChange = SetRecipient(recipient),
                        label = { Text(vm.t("recipient_name")) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                        shape = Dimens.inputShape,
                        colors = waterFieldColors(),
                    )
                    // Cash is asked only of cash-on-delivery orders.
                    if (codDue > 0) {
                        Text(
                            "${vm.t("cod_due")}: ${Format.money(codDue, assignment.currency, locale)}",
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        OutlinedTextField(
                            value = cash.value,
                            onValueChange = SetCash(cash),
                            label = { Text(vm.t("cash_collected")) },
                            supportingText = { Text(vm.t("cash_collected_hint")) },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            modifier = Modifier.fillMaxWidth(),
                            shape = Dimens.inputShape,
                            colors = waterFieldColors(),
                        )
                    }
                    OutlinedTextField(
                        value = notes.value,
                        onValueChange = SetNotes(notes),
                        label = { Text(vm.t("notes_optional")) },
                        minLines = 2,
                        modifier = Modifier.fillMaxWidth(),
                        shape = Dimens.inputShape,
                        colors = waterFieldColors(),
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(vm.t("signature_optional"), Modifier.weight(1f), style = MaterialTheme.typography.labelLarge)
                        TextButton(onClick = ClearSignature(sigStrokes), enabled = sigStrokes.value.isNotEmpty()) {
                            Text(vm.t("clear_signature"))
                        }
                    }
                    SignaturePad(
                        sigStrokes.value, sigStrokePx, AddSignatureStroke(sigStrokes), SetSignatureSize(sigSize),
                        Modifier.fillMaxWidth().height(160.dp),
                    )
                    val effectiveReason = if (collected.intValue < expected) shortReason.value else ""
                    val onSubmit: (ProofOfDelivery) -> Unit = { proof ->
                        vm.completeAssignment(assignment.id, proof) { ok ->
                            submitting.value = false
                            if (ok) onClose()
                        }
                    }
                    PrimaryActionButton(
                        vm.t(if (submitting.value) "completing" else "submit_completion"),
                        SubmitWithSignature(
                            vm, assignment, submitting, sigStrokes, sigSize, onSubmit, effectiveReason, uploadedUrl,
                            recipient, notes, shortNote, delivering, collected, cash, sigStrokePx,
                        ),
                        Modifier.fillMaxWidth(),
                        enabled = !submitting.value,
                    )
                }
            }
        }
    }
}

/** A count with − / + buttons; it never goes below zero. */
@Composable
private fun Counter(label: String, value: Int, locale: String, onChange: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        IconButton(onClick = { onChange(value - 1) }, enabled = value > 0, content = CompletionFlowSingletons.removeIcon)
        Text(
            Format.int(value, locale),
            Modifier.widthIn(min = 32.dp),
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
        )
        IconButton(onClick = { onChange(value + 1) }, content = CompletionFlowSingletons.addIcon)
    }
}

/** One chip per reason, [selected] marked; a tap hands its value to [onSelect]. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ReasonChips(vm: DriverViewModel, reasons: List<String>, selected: String, onSelect: (String) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        reasons.forEach { ChoiceChip(vm.t("reason_$it"), selected == it) { onSelect(it) } }
    }
}

/**
 * Starts the camera app on a new capture file in the cache, shared through the FileProvider; the
 * file is kept in [photoFile] for the result. Without the camera permission it is asked first.
 */
internal fun launchCamera(context: Context, launcher: ManagedActivityResultLauncher<Uri, Boolean>, photoFile: MutableState<File?>) {
    // The manifest names CAMERA, so the capture intent needs it granted; the driver taps again after.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        (context as? Activity)?.let { ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.CAMERA), 0) }
        return
    }
    try {
        val f = File.createTempFile("proof_", ".jpg", context.cacheDir)
        photoFile.value = f
        launcher.launch(FileProvider.getUriForFile(context, "com.renrolix.ooba.driver.fileprovider", f))
    } catch (e: Exception) {
        Log.w("CompletionFlow", "launchCamera failed: ${e.message}")
        photoFile.value?.delete()
        photoFile.value = null
    }
}

/** Uploads [bitmap] as the proof photo; the URL lands in [uploadedUrl], a failure in [uploadFailed]. */
internal fun startUpload(
    vm: DriverViewModel,
    assignment: Assignment,
    uploadFailed: MutableState<Boolean>,
    uploadedUrl: MutableState<String?>,
    bitmap: Bitmap,
) {
    uploadFailed.value = false
    uploadedUrl.value = null
    vm.uploadPhoto(assignment.id, bitmap) { url ->
        uploadedUrl.value = url
        uploadFailed.value = url == null
    }
}

/**
 * Hands [onSubmit] the proof of what the driver entered: no photo or signature is an empty URL,
 * the short note joins the notes only while a short reason is in effect, and cash that is no
 * whole number counts as none.
 */
internal fun submitProof(
    onSubmit: (ProofOfDelivery) -> Unit,
    effectiveReason: String,
    uploadedUrl: MutableState<String?>,
    recipient: MutableState<String>,
    notes: MutableState<String>,
    shortNote: MutableState<String>,
    delivering: MutableIntState,
    collected: MutableIntState,
    cash: MutableState<String>,
    signatureUrl: String,
) {
    val allNotes = listOf(notes.value, if (effectiveReason.isBlank()) "" else shortNote.value)
        .map { it.trim() }.filter { it.isNotEmpty() }.joinToString("\n")
    onSubmit(
        ProofOfDelivery(
            photoUrl = uploadedUrl.value.orEmpty(),
            signatureUrl = signatureUrl,
            recipientName = recipient.value.trim(),
            notes = allNotes,
            bottlesDelivered = delivering.intValue,
            bottlesCollected = collected.intValue,
            shortReason = effectiveReason,
            cashCollected = cash.value.trim().replace(",", "").toLongOrNull() ?: 0,
        ),
    )
}

/** Marking [assignment] failed, opened by the detail screen's mark_failed: a reason and a note. */
@Composable
fun MarkFailedDialog(vm: DriverViewModel, assignment: Assignment, onDismiss: () -> Unit) {
    var reason by rememberSaveable { mutableStateOf("") }
    var note by rememberSaveable { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(vm.t("mark_failed_title")) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                ReasonChips(vm, failReasons, reason) { reason = it }
                OutlinedTextField(
                    value = note,
                    onValueChange = { note = it },
                    label = { Text(vm.t("notes_optional")) },
                    shape = Dimens.inputShape,
                    colors = waterFieldColors(),
                )
            }
        },
        confirmButton = {
            // A reason is needed; the dialog closes once the backend took it.
            TextButton(
                onClick = { vm.failAssignment(assignment.id, reason, note) { ok -> if (ok) onDismiss() } },
                enabled = reason.isNotEmpty() && !vm.actionLoading.value,
            ) { Text(vm.t("yes"), color = MaterialTheme.colorScheme.error) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(vm.t("cancel")) } },
    )
}
