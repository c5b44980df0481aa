package `fun`.harshit.core.ds

import androidx.compose.ui.unit.Dp

/** The spacing ladder. */
public class SpaceSet(
    public val xs: Dp, public val s: Dp, public val m: Dp,
    public val l: Dp, public val xl: Dp, public val xxl: Dp,
)
