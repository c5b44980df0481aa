/*
 * AudioSearch keeps Compose-observable state for an audiobook result list. audioSearch runs one
 * query and writes its outcome into the given state as a Group, holding either items or an error.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.data.Audiobook
import `fun`.harshit.studylauncher.data.MediaRepo

internal class AudioSearch {
    var items by mutableStateOf(emptyList<Audiobook>())
    var next: Int? by mutableStateOf(null)
    var total by mutableIntStateOf(0)
    var loading by mutableStateOf(false)
    var error: String? by mutableStateOf(null)
}

internal suspend fun audioSearch(
    query: String,
    audio: MutableState<Group<Any>>,
) {
    val res: Group<Any> = try {
        // Asks for page 1 with an empty second argument and keeps at most the first five items.
        Group(MediaRepo.search(query, "", 1).items.take(5))
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any other failure becomes an error Group, using "Search failed" when the exception has
        // no message.
        Group(error = e.message ?: "Search failed")
    }
    audio.value = res
}
