/*
 * Wraps a node list; the graph holds no other state.
 */
package `fun`.harshit.studylauncher.ui

class GGraph(val nodes: List<GNode>)
