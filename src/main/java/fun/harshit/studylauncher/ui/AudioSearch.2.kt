package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.MediaRepo

internal suspend fun audioSearch(
    query: String,
    audio: MutableState<Group<Any>>,
) {
    val res: Group<Any> = try {
        Group(MediaRepo.search(query, "", 1).items.take(5))
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Exception) {
        Group(error = e.message ?: "Search failed")
    }
    audio.value = res
}
