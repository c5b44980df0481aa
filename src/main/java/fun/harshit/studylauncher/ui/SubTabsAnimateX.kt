package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import t.d_2

/**
 * values must hold at least one element; index 0 is the x target.
 */
suspend inline fun subTabsAnimateX(holder: d_2, values: IntArray) {
    holder.c(values[0].toFloat(), Ds.motion.spatialDefault())
}
