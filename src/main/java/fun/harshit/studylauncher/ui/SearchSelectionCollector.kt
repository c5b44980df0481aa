/*
 * Turns an open request into navigation. A non-null id switches to the listen section, clears the
 * search and selects that audio, while null emissions are ignored.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.MediaRepo
import kotlinx.coroutines.flow.FlowCollector

private class SearchSelectionCollector(
    private val section: MutableState<String>,
    private val search: MutableState<String>,
    private val selId: MutableState<String?>,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        val id = value ?: return
        // Clearing the request first consumes it, so the same id is not handled twice.
        MediaRepo.openRequest.value = null
        section.value = "listen"
        search.value = ""
        selId.value = id
    }
}
