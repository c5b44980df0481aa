package `fun`.harshit.studylauncher.ui

import J4.k_2

/**
 * Both maps are stored by reference, not copied, so later changes show through.
 */
class GNode(
    val id: Int, val type: String, val x: Float, val y: Float,
    val params: Map<String, String>, val inputs: Map<String, k_2>
)
