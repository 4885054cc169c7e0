/*
 * One shared lazy-list item lambda that adds an 8 dp high Spacer, used as a gap between list
 * entries.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object NotificationsScreenSingletons {
    val gapItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(8.dp))
    }
}
