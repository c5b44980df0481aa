/*
 * Holds search results as Compose state, so readers recompose when items, the nullable next
 * string, the loading flag or error changes.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.data.YtHit

internal class YtSearchModel {
    var items by mutableStateOf<List<YtHit>>(emptyList())
    var next by mutableStateOf<String?>(null)
    var loading by mutableStateOf(false)
    var error by mutableStateOf<String?>(null)
}
