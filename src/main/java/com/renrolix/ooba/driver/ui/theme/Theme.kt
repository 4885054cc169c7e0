/*
 * Builds the app's Material 3 light and dark color schemes from named palette colors and a few
 * inline values, and pairs each with a matching set of app-specific extra colors. OobaDriverTheme
 * picks both from one dark-mode flag, provides the extra set through LocalOobaColors and the
 * scheme through MaterialTheme, then tints the status bar to match. Composables read the extra
 * colors through MaterialTheme.oobaColors or waterGradient, both of which resolve to whatever set
 * the nearest theme provided.
 */
package com.renrolix.ooba.driver.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Roles that have no named palette constant are filled with inline hex values here.
 */
val LightColors = lightColorScheme(
    primary = WaterPrimaryLight,
    onPrimary = Color.White,
    primaryContainer = WaterPrimaryContainerLight,
    onPrimaryContainer = WaterOnPrimaryContainerLight,
    inversePrimary = WaterPrimaryDark,
    secondary = WaterAccentLight,
    onSecondary = WaterOnAccentLight,
    secondaryContainer = Color(0xFFCFEDF6),
    onSecondaryContainer = WaterOnAccentLight,
    tertiary = WaterWarningLight,
    onTertiary = OnShiftInk,
    tertiaryContainer = OnShiftContainerLight,
    onTertiaryContainer = OnShiftInk,
    background = WaterBackgroundLight,
    onBackground = WaterInkLight,
    surface = WaterSurfaceLight,
    onSurface = WaterInkLight,
    surfaceVariant = WaterSurfaceVariantLight,
    onSurfaceVariant = WaterMutedLight,
    surfaceTint = WaterPrimaryLight,
    inverseSurface = WaterInkLight,
    inverseOnSurface = WaterBackgroundLight,
    error = WaterErrorLight,
    onError = Color.White,
    errorContainer = Color(0xFFFCE4E4),
    onErrorContainer = Color(0xFF7A1216),
    outline = WaterOutlineLight,
    outlineVariant = Color(0xFFE3EEF6),
    scrim = Color(0xFF04182B),
    surfaceContainer = Color(0xFFEAF3FA),
    surfaceContainerHigh = Color(0xFFE1EDF6),
    surfaceContainerHighest = Color(0xFFD9E8F3),
    surfaceContainerLow = Color(0xFFF0F7FC),
    surfaceContainerLowest = Color(0xFFFFFFFF),
)

/**
 * Mirrors the light scheme, with inversePrimary and the inverse surface roles taken from the
 * opposite palette.
 */
val DarkColors = darkColorScheme(
    primary = WaterPrimaryDark,
    onPrimary = WaterOnPrimaryDark,
    primaryContainer = WaterPrimaryContainerDark,
    onPrimaryContainer = WaterOnPrimaryContainerDark,
    inversePrimary = WaterPrimaryLight,
    secondary = WaterAccentDark,
    onSecondary = WaterOnAccentDark,
    secondaryContainer = Color(0xFF0C3F52),
    onSecondaryContainer = Color(0xFFB9ECF8),
    tertiary = WaterWarningDark,
    onTertiary = OnShiftInk,
    tertiaryContainer = OnShiftContainerDark,
    onTertiaryContainer = WaterWarningDark,
    background = WaterBackgroundDark,
    onBackground = WaterInkDark,
    surface = WaterSurfaceDark,
    onSurface = WaterInkDark,
    surfaceVariant = WaterSurfaceVariantDark,
    onSurfaceVariant = WaterMutedDark,
    surfaceTint = WaterPrimaryDark,
    inverseSurface = WaterInkDark,
    inverseOnSurface = WaterBackgroundDark,
    error = WaterErrorDark,
    onError = Color(0xFF3A0708),
    errorContainer = Color(0xFF57191B),
    onErrorContainer = Color(0xFFFFD9D9),
    outline = WaterOutlineDark,
    outlineVariant = Color(0xFF163457),
    scrim = Color(0xFF000000),
    surfaceContainer = Color(0xFF0E2A47),
    surfaceContainerHigh = Color(0xFF143659),
    surfaceContainerHighest = Color(0xFF194068),
    surfaceContainerLow = Color(0xFF0B2440),
    surfaceContainerLowest = Color(0xFF061525),
)

/**
 * Falls back to LightOobaColors for any composable not wrapped in OobaDriverTheme. Being static, a
 * new value recomposes the whole subtree it covers instead of only the readers, which suits a
 * value that changes only when the theme flips.
 */
val LocalOobaColors = staticCompositionLocalOf { LightOobaColors }

/**
 * Lets callers read the extra colors next to colorScheme; it must be read inside a composable.
 */
val MaterialTheme.oobaColors: OobaColors
    @Composable get() = LocalOobaColors.current

/** Shared page background gradient. */
@Composable
fun waterGradient(): Brush {
    // Reads the provided set so the gradient switches with light and dark mode.
    val c = LocalOobaColors.current
    return Brush.verticalGradient(listOf(c.gradientTop, c.gradientBottom))
}

@Composable
fun OobaDriverTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Both choices use the same flag so the Material scheme and the extra colors never mix modes.
    val colorScheme = if (darkTheme) DarkColors else LightColors
    val oobaColors = if (darkTheme) DarkOobaColors else LightOobaColors

    val view = LocalView.current
    // Skipped in edit mode, where there is no real activity window to change.
    if (!view.isInEditMode) {
        SideEffect {
            // The safe cast yields null when the view's context is not an Activity, and the block
            // then leaves the window untouched.
            val window = (view.context as? Activity)?.window ?: return@SideEffect
            // SideEffect runs after every successful composition, so the bar follows a theme
            // switch.
            window.statusBarColor = colorScheme.background.toArgb()
            // True in light mode, which asks for dark status bar icons over the light background.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !darkTheme
        }
    }

    // The provider sits outside MaterialTheme so content sees both the extra colors and the
    // scheme.
    CompositionLocalProvider(LocalOobaColors provides oobaColors) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = OobaTypography,
            shapes = OobaShapes,
            content = content,
        )
    }
}
