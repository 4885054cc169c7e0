/*
 * Two shared composable lambdas that draw the filled Remove and Add icons with no content
 * description.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object CompletionFlowSingletons {
    /**
     * Built once as an object property, so every caller reuses this one lambda instance.
     */
    val removeIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Remove, null)
    }

    val addIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Add, null)
    }
}
