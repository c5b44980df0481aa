/*
 * Hides an item at once and shows an undo snackbar. The item is committed only if it is still
 * hidden after about five seconds, because undo removes it from hidden.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import `fun`.harshit.core.ds.DsSnack
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DeferredDelete<T : Any>(private val snack: DsSnack, private val commit: (T) -> Unit) {
    val hidden = SnapshotStateList<T>()
    fun delete(item: T, message: String) {
        hidden.add(item)
        snack.undo(message) { hidden.remove(item) }
        deferScope.launch { delay(5300L); if (hidden.contains(item)) { commit(item); hidden.remove(item) } }
    }
}
