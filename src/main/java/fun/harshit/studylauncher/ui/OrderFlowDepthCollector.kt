/*
 * Collects (key, message) pairs and ignores the key. Each message that parses as depth replaces
 * the stored depth, and a message that fails to parse leaves the previous depth shown.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.Depth
import `fun`.harshit.studylauncher.data.Markets
import kotlinx.coroutines.flow.FlowCollector

internal 
class OrderFlowDepthCollector<T>(
    private val depthState: MutableState<Depth?>
) : FlowCollector<Pair<String, String>> {
    override suspend fun emit(value: Pair<String, String>) {
        val message = value.second
        val depth = Markets.parseDepth(message)
        if (depth != null) setOrderFlowDepth(depthState, depth)
        return Unit
    }
}
