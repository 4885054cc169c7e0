/*
 * Returns a saveable upload-failed flag that starts false, the same type as the uploadFailed state
 * handleCapturedPhoto passes to startUpload.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
internal fun CompletionFlowUploadFailed(): MutableState<Boolean> = rememberSaveable { mutableStateOf(false) }
