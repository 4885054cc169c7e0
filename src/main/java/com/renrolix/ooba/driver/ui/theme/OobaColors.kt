package com.renrolix.ooba.driver.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Semantic roles that don't fit Material 3's ColorScheme
 * (shift, success, gradient endpoints, cool shadow, etc).
 */
data class OobaColors(
    val onShift: Color,
    val onOnShift: Color,
    val onShiftContainer: Color,
    val onOnShiftContainer: Color,
    val success: Color,
    val onSuccess: Color,
    val gradientTop: Color,
    val gradientBottom: Color,
    val onGradient: Color,
    val cardShadow: Color,
    val primaryShadow: Color,
)
