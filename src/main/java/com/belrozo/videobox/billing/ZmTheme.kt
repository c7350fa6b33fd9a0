/*
 * Supplies the app's two Material 3 colour schemes and the ZmTheme wrapper that applies one of
 * them to its content. Each scheme sets five colour roles and leaves the rest at the library's
 * defaults for that mode. The choice is made in the darkTheme default argument, so an explicit
 * argument overrides both the composition local and the system setting.
 */
package com.belrozo.videobox.billing

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

// primaryContainer stays a deep blue in both schemes: the OK label on it is always white.
private val LightColors = lightColorScheme(
    primary = Color(0xFF0B5CFF),
    primaryContainer = Color(0xFF0B5CFF),
    secondary = Color(0xFF1F3A66),
    secondaryContainer = Color(0xFFE3EBFA),
    background = Color(0xFFFFFFFF)
)

/**
 * secondary and background differ from the light scheme, while primaryContainer is the same.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFF8AB4FF),
    primaryContainer = Color(0xFF0B5CFF),
    secondary = Color(0xFFCFE0FF),
    secondaryContainer = Color(0xFF2B3A55),
    background = Color(0xFF1E1E1E)
)

/** Dark (true) or light (false) for every ZmTheme below, dialog windows included; null follows the system. */
val LocalZmDarkTheme = compositionLocalOf<Boolean?> { null }

/**
 * The app's Material 3 colours, dark or light as [LocalZmDarkTheme] or else the system is.
 */
@Composable
fun ZmTheme(darkTheme: Boolean = LocalZmDarkTheme.current ?: isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}
