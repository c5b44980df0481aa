/*
 * Calls refresh on the graph's feed with true and suspends until it returns.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Graph

class FeedRefreshAction(private val g: Graph) {
    suspend fun run() { g.feed.refresh(true) }
}
