/*
 * Builds the options menu for one indicator in a list. "Edit settings" appears only when the
 * indicator has params, and "Remove" is always shown. Editing passes the index and list to the
 * shared edit, draft and mode states. Removing sends the caller a new list and offers an undo that
 * sends back the list from before the removal.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CoreHelpers
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.InWindowUndo
import `fun`.harshit.studylauncher.data.Indicators
import `fun`.harshit.studylauncher.data.Inst

internal 
class IndicatorMenuLambda(
    private val inst: Inst,
    private val index: Int,
    private val insts: List<Inst>,
    private val onChange: (List<Inst>) -> Unit,
    private val undo: InWindowUndo,
    private val editIdx: MutableIntState,
    private val draft: MutableState<List<String>>,
    private val mode: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val menu = buildList<DsMenuItem> {
            // With empty params there is nothing to edit, so the menu holds only "Remove".
            val hasParams = inst.params.isNotEmpty()
            if (hasParams) {
                // Rebuilt when the index or the list changes.
                val onEdit = remember(index, insts) { { startEditIndicator(index, insts, editIdx, draft, mode) } }
                add(DsMenuItem("Edit settings", onEdit))
            }
            // The remember keys cover every value the lambda uses, so a changed list or index
            // never leaves a stale closure behind.
            val onRemove = remember(insts, onChange, index, undo, inst) { { removeIndicatorAt(insts, onChange, undo, inst, index) } }
            add(DsMenuItem("Remove", onRemove, true))
        }
        DsMenu(
            menu,
            Modifier,
            CoreHelpers.concatStrings("Options for ", Indicators.label(inst)),
        )
    }

    companion object {
        @JvmStatic
        internal fun notifyChangeListener(onChange: (List<Inst>) -> Unit, list: List<Inst>): Unit {
            onChange.invoke(list)
            return Unit
        }

        @JvmStatic
        internal fun startEditIndicator(index: Int, list: List<Inst>, editIdx: MutableIntState, draft: MutableState<List<String>>, mode: MutableState<String>): Unit {
            indicatorManagerStartEdit(editIdx, draft, mode, index, list)
            return Unit
        }

        @JvmStatic
        internal fun removeIndicatorAt(list: List<Inst>, onChange: (List<Inst>) -> Unit, undo: InWindowUndo, inst: Inst, i: Int): Unit {
            val list1 = ArrayList<Inst>()
            list.forEachIndexed { position, it ->
                if (position != i) list1.add(it)
            }
            onChange.invoke(list1)
            // Undo gives the untouched original list back to onChange rather than putting one
            // element back in place.
            undo.show(CoreHelpers.concatStrings("Removed ", Indicators.label(inst)), { notifyChangeListener(onChange, list) })
            return Unit
        }
    }
}
