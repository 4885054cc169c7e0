/*
 * Handles the final submit. When strokes were drawn, it renders them into a bitmap and uploads it,
 * and the proof is submitted once the upload reports back. When nothing was drawn, it submits
 * straight away. The submitting flag shares state with the screen so that only the first press
 * starts this work.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.api.Assignment
import com.renrolix.ooba.driver.data.api.ProofOfDelivery
import com.renrolix.ooba.driver.ui.components.renderSignatureBitmap

internal class SubmitWithSignature(
    private val vm: DriverViewModel,
    private val assignment: Assignment,
    private val submitting: MutableState<Boolean>,
    private val sigStrokes: MutableState<List<List<Offset>>>,
    private val sigSize: MutableState<IntSize>,
    private val onSubmit: (ProofOfDelivery) -> Unit,
    private val effectiveReason: String,
    private val uploadedUrl: MutableState<String?>,
    private val recipient: MutableState<String>,
    private val notes: MutableState<String>,
    private val shortNote: MutableState<String>,
    private val delivering: MutableIntState,
    private val collected: MutableIntState,
    private val cash: MutableState<String>,
    private val sigStrokePx: Float,
) : () -> Unit {
    override fun invoke() {
        // A second tap while submitting returns here. The flag is set before any rendering, so
        // repeated taps cannot start a second upload.
        if (submitting.value) return
        submitting.value = true
        // The bitmap is drawn at the size recorded by SetSignatureSize, using sigStrokePx as the
        // stroke width.
        val sigBitmap = if (sigStrokes.value.isNotEmpty()) {
            renderSignatureBitmap(
                sigStrokes.value,
                sigSize.value.width,
                sigSize.value.height,
                sigStrokePx,
            )
        } else null
        // vm.uploadSignature gets an OnSignatureUploaded callback, which submits the proof with
        // the returned URL or with an empty string on failure.
        if (sigBitmap != null) {
            vm.uploadSignature(
                assignment.id, sigBitmap,
                OnSignatureUploaded(vm, onSubmit, effectiveReason, uploadedUrl, recipient, notes, shortNote, delivering, collected, cash),
            )
        } else {
            // With no strokes there is no image, so the proof is submitted directly with an empty
            // signature URL.
            submitProof(onSubmit, effectiveReason, uploadedUrl, recipient, notes, shortNote, delivering, collected, cash, "")
        }
    }
}
