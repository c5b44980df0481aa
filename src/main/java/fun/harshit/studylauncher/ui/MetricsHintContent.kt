/*
 * Returns animated-visibility content showing a muted, padded hint that explains a metric and,
 * when known, its current size verdict.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo

/**
 * A non-null gl needs at least two elements, and four when gl[1] is non-empty: gl[0] replaces
 * label and gl[1] to gl[3] describe Small, In between and Big.
 */
@Suppress("FunctionName")
private fun MetricsHintContent(
    verdict: Int?,
    gl: List<String>?,
    label: String,
): @Composable AnimatedVisibilityScope.() -> Unit = {
    val vLabel = when (verdict) {
        // Codes 0 to 2 name the verdict; null or any other value drops the "Right now" line.
        2 -> "Big"
        1 -> "In between"
        0 -> "Small"
        else -> null
    }
    Text(
        (gl?.get(0) ?: label) +
            (
                if (gl != null && gl[1].isNotEmpty()) {
                    "\nSmall: ${gl[1]}\nIn between: ${gl[2]}\nBig: ${gl[3]}"
                } else {
                    ""
                }
                ) +
            (vLabel?.let { "\nRight now: $it" } ?: ""),
        modifier = Modifier.padding(start = Ds.space.l, bottom = Ds.space.m),
        color = textLo,
        style = Ds.type.secondary,
    )
}
