package `fun`.harshit.studylauncher.ui

import J4.k_2
import v0.g_2

/**
 * tabs must not be empty; the first tab is the click fallback.
 */
internal class TabGroup(
    val name: String,
    val tabs: List<k_2<*, *>>,
    val icon: g_2,
    val iconOutline: g_2,
)
