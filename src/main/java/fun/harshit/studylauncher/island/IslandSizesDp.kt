package `fun`.harshit.studylauncher.island

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.coerceAtMost
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.times

/** Island sizes per [IslandState], in dp. */
data class IslandSizesDp(val minimal: DpSize, val compact: DpSize, val expanded: DpSize, val peek: DpSize) {
    /** Sizes grown for the scale [fs]: heights grow with [IslandFeel]'s compact
     *  and card growth, the compact width grows too but never past the wider of
     *  compact and expanded. A scale of at most 1.001 returns this unchanged. */
    fun grown(fs: Float): IslandSizesDp {
        // The small margin absorbs float noise around a scale of 1.
        if (fs <= 1.001f) return this
        val compactW = (IslandFeel.compactWGrow(fs) * compact.width)
            .coerceAtMost(max(expanded.width, compact.width))
        // The minimal, expanded and peek widths never grow; only their heights do.
        return IslandSizesDp(
            minimal  = DpSize(minimal.width, IslandFeel.compactHGrow(fs) * minimal.height),
            compact  = DpSize(compactW, IslandFeel.compactHGrow(fs) * compact.height),
            expanded = DpSize(expanded.width, IslandFeel.cardHGrow(fs) * expanded.height),
            peek     = DpSize(peek.width, IslandFeel.cardHGrow(fs) * peek.height),
        )
    }

    /** The size for state [s]. */
    fun of(s: IslandState): DpSize = when (s) {
        IslandState.Minimal -> minimal
        IslandState.Compact -> compact
        IslandState.Peek -> peek
        IslandState.Expanded -> expanded
    }
}
