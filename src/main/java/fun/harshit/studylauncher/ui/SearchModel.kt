/*
 * Holds book search results and their status as Compose snapshot state, so composables that read
 * any field recompose when it is set; total uses int state, which avoids boxing.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.data.BookItem

internal class SearchModel {
    var items by mutableStateOf<List<BookItem>>(emptyList())
    var next: Int? by mutableStateOf(null)
    var total by mutableIntStateOf(0)
    var loading by mutableStateOf(false)
    var error: String? by mutableStateOf(null)
}
