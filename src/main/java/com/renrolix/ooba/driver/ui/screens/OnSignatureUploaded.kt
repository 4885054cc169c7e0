/*
 * Handles the result of the signature upload and always goes on to call submitProof, whether or
 * not a URL came back.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.renrolix.ooba.driver.data.DriverViewModel
import com.renrolix.ooba.driver.data.api.ProofOfDelivery

internal class OnSignatureUploaded(
    private val vm: DriverViewModel,
    private val onSubmit: (ProofOfDelivery) -> Unit,
    private val effectiveReason: String,
    private val uploadedUrl: MutableState<String?>,
    private val recipient: MutableState<String>,
    private val notes: MutableState<String>,
    private val shortNote: MutableState<String>,
    private val delivering: MutableIntState,
    private val collected: MutableIntState,
    private val cash: MutableState<String>,
) : (String?) -> Unit {
    override fun invoke(url: String?) {
        // A null URL counts as a failed upload, so the view model's toast is set from the
        // signature_upload_failed key, and submission still proceeds.
        if (url == null) vm.toast.value = vm.t("signature_upload_failed")
        // A null URL becomes an empty string, the same value SubmitWithSignature passes when no
        // strokes were drawn.
        submitProof(onSubmit, effectiveReason, uploadedUrl, recipient, notes, shortNote, delivering, collected, cash, url ?: "")
    }
}
