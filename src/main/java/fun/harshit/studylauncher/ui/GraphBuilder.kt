package `fun`.harshit.studylauncher.ui

// Builds a node list: nodes get sequential ids, and wire() connects an output of one
// node to a named input port of another.
internal class GraphBuilder {
    val nodes = mutableListOf<GNode>()
    var next = 1
    /**
     * Ids start at 1 and are never reused.
     */
    fun add(type: String, x: Float, y: Float, vararg p: Pair<String, Any?>): Int {
        val id = next++; this.nodes.add(GNode(id, type, x, y, mapOf(*p).mapValues { it.value.toString() }, emptyMap())); return id
    }
    /**
     * If no node has id `to`, the index is -1 and this throws; wiring the same port again replaces
     * the earlier link.
     */
    fun wire(from: Int, out: Int, to: Int, port: String) { val i = nodes.indexOfFirst { it.id == to }; nodes[i] = nodes[i].with(inputs = nodes[i].inputs + (port to (from to out))) }
}
