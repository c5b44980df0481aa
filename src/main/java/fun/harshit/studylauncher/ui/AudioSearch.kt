package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.data.Audiobook

/**
 * Each field is Compose state, so reads during composition recompose when it changes.
 */
private class AudioSearch {
    var items by mutableStateOf(emptyList<Audiobook>())
    var next: Int? by mutableStateOf(null)
    var total by mutableIntStateOf(0)
    var loading by mutableStateOf(false)
    var error: String? by mutableStateOf(null)
}
