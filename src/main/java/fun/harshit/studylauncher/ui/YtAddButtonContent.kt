/*
 * Draws the trailing action for one search hit. If the hit is already in the library, it shows an
 * Added badge. Otherwise it shows an Add button that passes the hit to add, along with the shared
 * scope, busy, error, input, snack and open state. The button is disabled while busy is true.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.ok
import `fun`.harshit.studylauncher.data.YtHit
import kotlinx.coroutines.CoroutineScope

/** "Add" / "Added" action for a search hit. */
internal class YtAddButtonContent(
    private val have: Boolean, private val scope: CoroutineScope, private val input: MutableState<String>,
    private val snack: DsSnack, private val onOpen: (String) -> Unit,
    private val hit: YtHit, private val busy: MutableState<Boolean>, private val err: MutableState<String?>,
) {
    @Composable
    fun content() {
        if (have) {
            DsBadge(text = "Added", color = ok)
        } else {
            // Videos are added by their short link, playlists by id.
            DsButton("Add",
                remember(scope, input, snack, onOpen, hit) { {
                    val id = hit.id
                    add(scope, busy, err, snack, onOpen, input, when {
                        hit.isVideo -> "https://youtu.be/" + id
                        else -> id
                    })
                } },
                style = DsButtonStyle.Tonal,
                enabled = !busy.value)
        }
    }
}
