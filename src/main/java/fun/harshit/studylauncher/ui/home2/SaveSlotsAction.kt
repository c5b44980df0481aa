/*
 * Packages a slot-list save as a plain function value: each call forwards the new list, with the
 * store, DisplayClass and slots state, to Home2Screen$save.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.Store

internal class SaveSlotsAction(
    private val store: Store,
    private val dc: DisplayClass,
    private val slots: MutableState<List<Slot>>,
) : (List<Slot>) -> Unit {
    override fun invoke(list: List<Slot>) {
        `Home2Screen$save`(store, dc, slots, list)
    }
}
