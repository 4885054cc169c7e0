/*
 * Holds one lazy-list item lambda drawing an 8 dp high Spacer; as an object property it is created
 * once and reused by every caller.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object RouteScreenSingletons {
    val gapItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(8.dp))
    }
}
