/*
 * Applies segment requests from a flow. Each non-null name first clears MediaRepo.segmentRequest.
 * The code then switches the section and clears the search only when MEDIA_SEGMENTS has a pair
 * whose first value matches.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.MediaRepo
import kotlinx.coroutines.flow.FlowCollector

internal class SegmentSelectionCollector(
    private val section: MutableState<String>,
    private val search: MutableState<String>,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        val l = value ?: return
        MediaRepo.segmentRequest.value = null
        // An unknown name changes nothing on screen, but its request has still been cleared.
        val valid = MEDIA_SEGMENTS.any { it.first == l }
        if (valid) {
            section.value = l
            search.value = ""
        }
    }
}
