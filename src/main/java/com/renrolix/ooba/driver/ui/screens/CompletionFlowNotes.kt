/*
 * Returns the notes text as saveable state that starts empty; each call site keeps its own value
 * across recomposition and recreation.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
internal fun CompletionFlowNotes(): MutableState<String> = rememberSaveable { mutableStateOf("") }
