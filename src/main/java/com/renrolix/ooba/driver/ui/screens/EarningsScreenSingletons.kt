/*
 * Two lazy-list item lambdas that both call LoadingNote; as object properties, each is created
 * once and then reused.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object EarningsScreenSingletons {
    val earningsLoadingItem: @Composable LazyItemScope.() -> Unit = {
        LoadingNote()
    }

    val payoutsLoadingItem: @Composable LazyItemScope.() -> Unit = {
        LoadingNote()
    }
}
