package `fun`.harshit.studylauncher.ui

import J4.k_2
import W.i0_2
import `fun`.harshit.studylauncher.data.Markets
import k5.h_2

internal 
class OrderFlowDepthCollector<T>(
    private val depthState: i0_2
) : h_2<k_2<*, *>> {
    override suspend fun emit(value: k_2<*, *>) {
        // A payload that is not a String throws here.
        val message = value.h as String
        val depth = Markets.parseDepth(message)
        // Unparsable messages are ignored, so the last depth stays shown.
        if (depth != null) setOrderFlowDepth(depthState, depth)
        return Unit
    }
}
