/*
 * Returns the uploaded URL as saveable nullable string state that starts empty, the same type as
 * the uploadedUrl state passed to startUpload.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
internal fun CompletionFlowUploadedUrl(): MutableState<String?> = rememberSaveable { mutableStateOf("") }
