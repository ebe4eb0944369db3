/*
 * Defines the app's Material 3 theme: a blue palette, matching light and dark colour schemes, and
 * a set of rounded corner shapes. ZaldaNiaTheme picks a scheme from the darkTheme flag and passes
 * it through animatedScheme before handing it to MaterialTheme. Because of that, switching between
 * light and dark fades most colours over 400 ms instead of jumping.
 */
package com.zaldania.ui.theme

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// ── Palette ──────────────────────────────────────────────────────────────────
private val BluePrimary   = Color(0xFF1565C0)
/**
 * Used as the light scheme's secondary colour and as the dark scheme's primary colour.
 */
private val BlueLight     = Color(0xFF42A5F5)
/**
 * Used in reversed roles: the light scheme's onPrimaryContainer, and the dark scheme's
 * primaryContainer.
 */
private val BlueDark      = Color(0xFF0D47A1)
/**
 * Used as the light scheme's primaryContainer and as the content colour on both containers in the
 * dark scheme.
 */
private val BlueContainerLight = Color(0xFFD6E9FF)
private val BackgroundLight   = Color(0xFFF8FBFF)
private val SurfaceLight      = Color(0xFFFFFFFF)

// ── Material 3 colour schemes ─────────────────────────────────────────────────
private val LightColors = lightColorScheme(
    primary = BluePrimary,
    onPrimary = Color.White,
    primaryContainer = BlueContainerLight,
    onPrimaryContainer = BlueDark,

    secondary = BlueLight,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFE3F1FF),
    onSecondaryContainer = BlueDark,

    background = BackgroundLight,
    onBackground = Color(0xFF1A1C1E),

    surface = SurfaceLight,
    onSurface = Color(0xFF1A1C1E),
    surfaceVariant = Color(0xFFEAF2FB),
    onSurfaceVariant = Color(0xFF42474E),

    outline = Color(0xFF9BB4CC)
)

/**
 * Reuses the palette with container and content roles swapped, so both schemes stay in the same
 * blue family.
 */
private val DarkColors = darkColorScheme(
    primary = BlueLight,
    onPrimary = Color(0xFF00325B),
    primaryContainer = BlueDark,
    onPrimaryContainer = BlueContainerLight,

    secondary = Color(0xFF90CAF9),
    onSecondary = Color(0xFF00325B),
    secondaryContainer = Color(0xFF14416B),
    onSecondaryContainer = BlueContainerLight,

    background = Color(0xFF0E1318),
    onBackground = Color(0xFFE1E5EA),

    surface = Color(0xFF141A21),
    onSurface = Color(0xFFE1E5EA),
    surfaceVariant = Color(0xFF1D2630),
    onSurfaceVariant = Color(0xFFBDC9D6),

    outline = Color(0xFF4F6178)
)

// ── Shapes ───────────────────────────────────────────────────────────────────
private val AppShapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small      = RoundedCornerShape(12.dp),
    medium     = RoundedCornerShape(16.dp),
    large      = RoundedCornerShape(20.dp),
    extraLarge = RoundedCornerShape(28.dp)
)

// ── Colour animation helper ────────────────────────────────────────────────────
@Composable
private fun animatedScheme(target: ColorScheme): ColorScheme {
    // Each call sets up its own animation state, matched to its call position. The calls below
    // must therefore run in the same fixed order on every recomposition.
    @Composable
    fun animate(color: Color): Color {
        // On first composition the value starts at the target, so nothing animates at launch. An
        // animation runs only when a later target differs, for example on a light-to-dark switch.
        val animated by animateColorAsState(targetValue = color, animationSpec = tween(400), label = "themeColor")
        return animated
    }

    // copy keeps target's values for any slot not listed, such as onSecondary and outline, so
    // those change at once.
    return target.copy(
        primary              = animate(target.primary),
        onPrimary            = animate(target.onPrimary),
        primaryContainer     = animate(target.primaryContainer),
        onPrimaryContainer   = animate(target.onPrimaryContainer),
        secondary            = animate(target.secondary),
        secondaryContainer   = animate(target.secondaryContainer),
        onSecondaryContainer = animate(target.onSecondaryContainer),
        background           = animate(target.background),
        onBackground         = animate(target.onBackground),
        surface              = animate(target.surface),
        onSurface            = animate(target.onSurface),
        surfaceVariant       = animate(target.surfaceVariant),
        onSurfaceVariant     = animate(target.onSurfaceVariant)
    )
}

// ── Theme composable ──────────────────────────────────────────────────────────
@Composable
fun ZaldaNiaTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // With the default argument, the scheme follows the system dark-mode setting and re-animates
    // whenever that setting changes.
    MaterialTheme(
        colorScheme = animatedScheme(if (darkTheme) DarkColors else LightColors),
        shapes = AppShapes,
        content = content
    )
}
