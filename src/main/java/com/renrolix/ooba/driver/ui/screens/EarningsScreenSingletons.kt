package com.renrolix.ooba.driver.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Both lambdas render the same LoadingNote and are created once, with the object.
 */
internal object EarningsScreenSingletons {
    val lambda1: @Composable LazyItemScope.() -> Unit = {
        LoadingNote()
    }

    val lambda2: @Composable LazyItemScope.() -> Unit = {
        LoadingNote()
    }
}
