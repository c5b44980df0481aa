package `fun`.harshit.studylauncher

/**
 * Tap the center of a node on the hidden virtual display.
 */
internal fun tapNode(n: HiddenScreen.HNode) = ScreenAgent.loopHiddenCall("vd_tap", "x" to n.cx, "y" to n.cy)
