package `fun`.harshit.studylauncher.ui

/**
 * Both maps are stored by reference, not copied, so later changes show through.
 */
class GNode(
    val id: Int, val type: String, val x: Float, val y: Float,
    val params: Map<String, String>, val inputs: Map<String, Pair<Int, Int>>
) {
    /** A copy with the given fields changed. */
    fun with(
        x: Float = this.x, y: Float = this.y,
        params: Map<String, String> = this.params, inputs: Map<String, Pair<Int, Int>> = this.inputs,
    ): GNode = GNode(id, type, x, y, params, inputs)
}

/** Index of the node with [id] in [nodes], or -1. */
internal fun idx(nodes: List<GNode>, id: Int): Int = nodes.indexOfFirst { it.id == id }
