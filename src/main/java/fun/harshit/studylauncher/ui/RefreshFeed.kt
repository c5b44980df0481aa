/*
 * Asks the graph's feed for a forced refresh from inside a coroutine.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Graph

private suspend fun refreshFeed(graph: Graph) {
    graph.feed.refresh(force = true)
}
