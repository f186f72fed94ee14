package earth.darkwhite.modded.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The app's theme: Material3 with its default colours, shapes and type.
 */
@Composable
fun ModdedTheme(content: @Composable () -> Unit) {
    // With no colour scheme given, Material3's light colours apply even in dark mode.
    MaterialTheme(content = content)
}
