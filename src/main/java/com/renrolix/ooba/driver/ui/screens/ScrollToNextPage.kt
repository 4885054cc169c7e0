/*
 * Animates the pager to the page after its current one.
 */
package com.renrolix.ooba.driver.ui.screens

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToNextPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
