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

val LightColors = lightColorScheme(
    primary = waterPrimaryLight,
    onPrimary = Color.White,
    primaryContainer = waterPrimaryContainerLight,
    onPrimaryContainer = waterOnPrimaryContainerLight,
    inversePrimary = waterPrimaryDark,
    secondary = waterAccentLight,
    onSecondary = waterOnAccentLight,
    secondaryContainer = Color(0xFFCFEDF6),
    onSecondaryContainer = waterOnAccentLight,
    tertiary = waterWarningLight,
    onTertiary = onShiftInk,
    tertiaryContainer = onShiftContainerLight,
    onTertiaryContainer = onShiftInk,
    background = waterBackgroundLight,
    onBackground = waterInkLight,
    surface = waterSurfaceLight,
    onSurface = waterInkLight,
    surfaceVariant = waterSurfaceVariantLight,
    onSurfaceVariant = waterMutedLight,
    surfaceTint = waterPrimaryLight,
    inverseSurface = waterInkLight,
    inverseOnSurface = waterBackgroundLight,
    error = waterErrorLight,
    onError = Color.White,
    errorContainer = Color(0xFFFCE4E4),
    onErrorContainer = Color(0xFF7A1216),
    outline = waterOutlineLight,
    outlineVariant = Color(0xFFE3EEF6),
    scrim = Color(0xFF04182B),
    surfaceContainer = Color(0xFFEAF3FA),
    surfaceContainerHigh = Color(0xFFE1EDF6),
    surfaceContainerHighest = Color(0xFFD9E8F3),
    surfaceContainerLow = Color(0xFFF0F7FC),
    surfaceContainerLowest = Color(0xFFFFFFFF),
)

val DarkColors = darkColorScheme(
    primary = waterPrimaryDark,
    onPrimary = waterOnPrimaryDark,
    primaryContainer = waterPrimaryContainerDark,
    onPrimaryContainer = waterOnPrimaryContainerDark,
    inversePrimary = waterPrimaryLight,
    secondary = waterAccentDark,
    onSecondary = waterOnAccentDark,
    secondaryContainer = Color(0xFF0C3F52),
    onSecondaryContainer = Color(0xFFB9ECF8),
    tertiary = waterWarningDark,
    onTertiary = onShiftInk,
    tertiaryContainer = onShiftContainerDark,
    onTertiaryContainer = waterWarningDark,
    background = waterBackgroundDark,
    onBackground = waterInkDark,
    surface = waterSurfaceDark,
    onSurface = waterInkDark,
    surfaceVariant = waterSurfaceVariantDark,
    onSurfaceVariant = waterMutedDark,
    surfaceTint = waterPrimaryDark,
    inverseSurface = waterInkDark,
    inverseOnSurface = waterBackgroundDark,
    error = waterErrorDark,
    onError = Color(0xFF3A0708),
    errorContainer = Color(0xFF57191B),
    onErrorContainer = Color(0xFFFFD9D9),
    outline = waterOutlineDark,
    outlineVariant = Color(0xFF163457),
    scrim = Color(0xFF000000),
    surfaceContainer = Color(0xFF0E2A47),
    surfaceContainerHigh = Color(0xFF143659),
    surfaceContainerHighest = Color(0xFF194068),
    surfaceContainerLow = Color(0xFF0B2440),
    surfaceContainerLowest = Color(0xFF061525),
)

/**
 * Outside OobaDriverTheme this falls back to the light palette. Being static, a new value
 * recomposes everything below the provider, which suits a value that changes only with the theme.
 */
val LocalOobaColors = staticCompositionLocalOf { lightOobaColors }

val MaterialTheme.oobaColors: OobaColors
    /**
     * This only reads LocalOobaColors; the MaterialTheme receiver scopes the name and adds no
     * state.
     */
    @Composable get() = LocalOobaColors.current

/** Shared page background gradient. */
@Composable
fun waterGradient(): Brush {
    val c = LocalOobaColors.current
    // Runs top to bottom and follows the active palette, so it switches with dark mode.
    return Brush.verticalGradient(listOf(c.gradientTop, c.gradientBottom))
}

@Composable
fun OobaDriverTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Both palettes depend on the same flag, so Material and Ooba colors are never mixed across
    // modes.
    val colorScheme = if (darkTheme) DarkColors else LightColors
    val oobaColors = if (darkTheme) darkOobaColors else lightOobaColors

    val view = LocalView.current
    // Previews run in edit mode without a real window, so the status bar is left alone there.
    if (!view.isInEditMode) {
        // Runs after every successful composition, so the bars follow a theme switch.
        SideEffect {
            // If the context is not an Activity, there is no window to style and the bars keep
            // their current look.
            val window = (view.context as? Activity)?.window ?: return@SideEffect
            window.statusBarColor = colorScheme.background.toArgb()
            // Light backgrounds need dark status bar icons, and dark backgrounds need light ones.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !darkTheme
        }
    }

    // The provider wraps MaterialTheme so that content can read both palettes.
    CompositionLocalProvider(LocalOobaColors provides oobaColors) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = oobaTypography,
            shapes = oobaShapes,
            content = content,
        )
    }
}
