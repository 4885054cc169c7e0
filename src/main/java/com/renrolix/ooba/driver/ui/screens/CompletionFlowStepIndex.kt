/*
 * Returns an integer step index as saveable state that starts at 0, so the current position
 * survives recomposition and activity recreation.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
internal fun CompletionFlowStepIndex(): MutableIntState = rememberSaveable { mutableIntStateOf(0) }
