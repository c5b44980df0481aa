package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.unit.Dp

// A spacing scale: one named step per size, from xs up to xxl.
class SpaceSet(
    val xs: Dp, val s: Dp, val m: Dp, val l: Dp, val xl: Dp,
    val xxl: Dp,
)
