package `fun`.harshit.studylauncher.ui

/** Fold posture: whether the device is in tabletop mode and the fold's top edge in pixels. */
internal class YtPosture(val tabletop: Boolean, val foldTopPx: Float)
