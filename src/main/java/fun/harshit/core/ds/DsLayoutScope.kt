package `fun`.harshit.core.ds

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Reading measure + screen margin.
object DsLayoutScope {
    /** Reading measure — max content width. */
    val readable = 640.dp

    /**
     * Recomputes when the window width class changes, because it reads the remembered window.
     */
    @Composable fun margin(): Dp = marginFor(rememberDsWindow().width)

    /**
     * Reads Look.p.fx on every call, so the margin follows the current values rather than a cached
     * copy.
     */
    fun marginFor(w: DsWidth): Dp {
        val fx = Look.p.fx
        return when (w) {
            DsWidth.Compact -> fx.margin.dp
            DsWidth.Medium -> fx.marginMedium.dp
            DsWidth.Expanded -> fx.marginExpanded.dp
        }
    }

    /** Firm vertical rhythm. */
    val groupGap: Dp get() = Ds.space.xl   // between coherent clusters
    val headerGap: Dp get() = Ds.space.s   // header stays close to its group

    /** Row inset — after optional leading (tile/avatar) or from margin when none. */
    fun rowInsetStart(margin: Dp, hasLeading: Boolean, leading: Dp = leadingTile): Dp {
        // Example: a 16dp margin with the default 28dp tile gives 44dp + Ds.space.m.
        return if (hasLeading) margin + leading + Ds.space.m else margin
    }

    /** Leading slot widths. */
    val leadingTile = 28.dp
    val leadingIcon = 22.dp
    /** Row heights — fixed presets. */
    val rowOneLine = 52.dp
    val rowTwoLine = 58.dp
    val rowCompact = 44.dp
    /** Avatar diameters by container. */
    val avatarList = 36.dp
    val avatarHeader = 48.dp
    val avatarProfile = 96.dp
    /** Inline bar row = compact row; tab bar = one-line row. */
    val barInline = rowCompact
    val tabBar = rowOneLine
}
