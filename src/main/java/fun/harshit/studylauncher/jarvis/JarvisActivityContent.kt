package `fun`.harshit.studylauncher.jarvis

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

class JarvisActivityContent(
    private val activity: JarvisActivity,
) {

    @Composable
    operator fun invoke() {
        // Only fontScale is capped and density is kept. For example, 1.5 becomes 1.3 while 0.85
        // stays unchanged.
        val baseDensity = LocalDensity.current
        // Cap the font scale at 1.3 so large system font settings do not break the layout
        CompositionLocalProvider(
            LocalDensity provides Density(baseDensity.density, minOf(baseDensity.fontScale, 1.3f)),
        ) { activity.Content() }
    }
}
