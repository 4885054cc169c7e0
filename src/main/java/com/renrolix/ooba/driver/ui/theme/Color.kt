/*
 * Defines the light and dark colour palettes as raw constants, then packs a subset of them into
 * two OobaColors sets, one per mode, for roles that Material's ColorScheme does not cover. Both
 * sets reference the palette constants, except the dark gradient endpoints, which are literal
 * values.
 */
package com.renrolix.ooba.driver.ui.theme

import androidx.compose.ui.graphics.Color

// Light palette
val WaterBackgroundLight = Color(0xFFF5FAFD)
/**
 * Each value is a 32-bit ARGB literal, and the leading FF byte makes every colour in this file
 * fully opaque.
 */
val WaterSurfaceLight = Color(0xFFFFFFFF)
val WaterSurfaceVariantLight = Color(0xFFE8F2F9)
val WaterPrimaryLight = Color(0xFF0B5CAB)
val WaterPrimaryPressedLight = Color(0xFF084383)
val WaterAccentLight = Color(0xFF17B6D9)
val WaterOnAccentLight = Color(0xFF04263A)
val WaterInkLight = Color(0xFF0A2540)
val WaterMutedLight = Color(0xFF5B7A99)
val WaterOutlineLight = Color(0xFFD3E3EF)
val WaterSuccessLight = Color(0xFF12A594)
val WaterWarningLight = Color(0xFFE8A33D)
val WaterErrorLight = Color(0xFFE5484D)

// Dark palette
val WaterBackgroundDark = Color(0xFF071A2F)
val WaterSurfaceDark = Color(0xFF0E2A47)
val WaterSurfaceVariantDark = Color(0xFF12355A)
val WaterPrimaryDark = Color(0xFF3DA5E8)
val WaterPrimaryPressedDark = Color(0xFF2C87C4)
val WaterOnPrimaryDark = Color(0xFF04182B)
val WaterAccentDark = Color(0xFF2FD0EF)
val WaterOnAccentDark = Color(0xFF04263A)
val WaterInkDark = Color(0xFFE6F1FA)
val WaterMutedDark = Color(0xFF8FB0CC)
val WaterOutlineDark = Color(0xFF1E4165)
val WaterSuccessDark = Color(0xFF25C9A8)
val WaterWarningDark = Color(0xFFF0B458)
val WaterErrorDark = Color(0xFFFF6169)

// Container, on-shift and shadow tints
val WaterPrimaryContainerLight = Color(0xFFDCEBF9)
val WaterPrimaryContainerDark = Color(0xFF0F3A63)
val WaterOnPrimaryContainerLight = Color(0xFF073C72)
val WaterOnPrimaryContainerDark = Color(0xFFCFE6FA)
val OnShiftContainerLight = Color(0xFFFBEBCF)
val OnShiftContainerDark = Color(0xFF3C2E10)
/**
 * OnShiftInk has no light or dark variant, and both OobaColors sets use it for onOnShift.
 */
val OnShiftInk = Color(0xFF2A1C00)
val ShadowCoolLight = Color(0xFF0A2540)
val ShadowCoolDark = Color(0xFF000000)

/**
 * In the light set, the shift roles reuse the warning colour and the gradient runs from the accent
 * at the top to the primary at the bottom.
 */
val LightOobaColors = OobaColors(
    onShift = WaterWarningLight,
    onOnShift = OnShiftInk,
    onShiftContainer = OnShiftContainerLight,
    onOnShiftContainer = OnShiftInk,
    success = WaterSuccessLight,
    onSuccess = Color.White,
    gradientTop = WaterAccentLight,
    gradientBottom = WaterPrimaryLight,
    onGradient = Color.White,
    cardShadow = ShadowCoolLight,
    primaryShadow = WaterPrimaryLight,
)

/**
 * The dark set does more than swap suffixes. onOnShiftContainer is the warning colour instead of
 * OnShiftInk, onSuccess uses WaterOnAccentLight, and the gradient endpoints are inline literals
 * that are not in the palette.
 */
val DarkOobaColors = OobaColors(
    onShift = WaterWarningDark,
    onOnShift = OnShiftInk,
    onShiftContainer = OnShiftContainerDark,
    onOnShiftContainer = WaterWarningDark,
    success = WaterSuccessDark,
    onSuccess = WaterOnAccentLight,
    gradientTop = Color(0xFF115C77),
    gradientBottom = Color(0xFF0C3E66),
    onGradient = Color.White,
    cardShadow = ShadowCoolDark,
    primaryShadow = WaterPrimaryDark,
)
