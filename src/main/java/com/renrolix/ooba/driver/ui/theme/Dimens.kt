/*
 * The shapes are built from the radius values declared above them, so changing a radius also
 * changes its matching shape.
 */
package com.renrolix.ooba.driver.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Shared radii, shapes, elevations and sizes, kept in a single place so
 * screens never duplicate magic numbers.
 */
object Dimens {
    val radiusCard: Dp = 20.dp
    val radiusInput: Dp = 14.dp
    val radiusMetric: Dp = 16.dp
    val radiusSheet: Dp = 28.dp

    /**
     * The integer argument is a percentage, so 50% of the shorter side fully rounds both ends at
     * any size.
     */
    val pill: RoundedCornerShape = RoundedCornerShape(50)
    val cardShape: RoundedCornerShape = RoundedCornerShape(radiusCard)
    val inputShape: RoundedCornerShape = RoundedCornerShape(radiusInput)
    val metricShape: RoundedCornerShape = RoundedCornerShape(radiusMetric)
    /**
     * Only the top corners are rounded, and the bottom corners stay square.
     */
    val sheetShape: RoundedCornerShape = RoundedCornerShape(
        topStart = radiusSheet,
        topEnd = radiusSheet,
    )

    val cardShadowElevation: Dp = 10.dp
    val ctaShadowElevation: Dp = 12.dp
    val ctaHeight: Dp = 52.dp
}
