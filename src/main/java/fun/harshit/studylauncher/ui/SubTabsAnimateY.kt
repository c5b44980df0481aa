package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import t.d_2

/**
 * values must hold at least two elements; index 1 is the y target.
 */
suspend inline fun subTabsAnimateY(holder: d_2, values: IntArray) {
    holder.c(values[1].toFloat(), Ds.motion.spatialDefault())
}
