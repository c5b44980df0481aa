package `fun`.harshit.studylauncher.ui

import W.f0_2
import W.i0_2
import W.n_2
import W.o_2
import W.s_2
import `fun`.harshit.core.ds.CoreHelpers
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.InWindowUndo
import `fun`.harshit.studylauncher.data.Indicators
import `fun`.harshit.studylauncher.data.Inst

internal 
/**
 * Options menu for one indicator. "Edit settings" appears only when the indicator has params.
 * "Remove" is always present.
 */
class IndicatorMenuLambda(
    private val inst: Inst,
    private val index: Int,
    private val insts: List<Inst>,
    private val onChange: (List<Inst>) -> Unit,
    private val undo: InWindowUndo,
    private val editIdx: f0_2,
    private val draft: i0_2,
    private val mode: i0_2
) : (o_2, Int) -> Unit {
    override fun invoke(composer: o_2, changed: Int) {
        val impl = composer as s_2
        if ((changed and 3) == 2 && impl.D()) { impl.T(); return }
        impl.Z(-1873098085)
        val menu = buildList<DsMenuItem> {
            impl.Z(-1873096735)
            val hasParams = inst.params.isNotEmpty()
            if (hasParams) {
                impl.Z(199989856)
                val invalid = impl.e(index) or impl.i(insts)
                var remembered = impl.P()
                // Rebuild the cached callback when its inputs changed or nothing is remembered yet
                if (invalid || remembered === n_2.b) {
                    remembered = IndicatorListTask(index, insts, editIdx, draft, mode, 1)
                    impl.j0(remembered)
                }
                @Suppress("UNCHECKED_CAST")
                val onEdit = remembered as () -> Unit
                impl.r(false)
                add(DsMenuItem("Edit settings", onEdit))
            }
            impl.r(false)
            impl.Z(199992886)
            // The remove callback captures the list, index, undo and item, so it is rebuilt
            // whenever any of them differs rather than acting on a stale list.
            val invalid = impl.i(insts) or impl.g(onChange) or impl.e(index) or impl.g(undo) or impl.i(inst)
            var remembered = impl.P()
            if (invalid || remembered === n_2.b) {
                remembered = SwitchMixedThunk(insts, onChange, undo, inst, index, 2)
                impl.j0(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onRemove = remembered as () -> Unit
            impl.r(false)
            add(DsMenuItem("Remove", onRemove, true))
        }
        impl.r(false)
        DsMenu(
            menu,
            null,
            CoreHelpers.concatStrings("Options for ", Indicators.label(inst)),
            null,
            null,
            impl,
            0,
            26
        )
    }

    companion object {
        @JvmStatic
        internal fun notifyChangeListener(onChange: (List<Inst>) -> Unit, list: List<Inst>): Unit {
            onChange.invoke(list)
            return Unit
        }

        @JvmStatic
        internal fun startEditIndicator(index: Int, list: List<Inst>, editIdx: f0_2, draft: i0_2, mode: i0_2): Unit {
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
            // The undo action gets the original list, taken before removal, with the item still in
            // its old place.
            undo.show(CoreHelpers.concatStrings("Removed ", Indicators.label(inst)), IndicatorTask(onChange, list, 1))
            return Unit
        }
    }
}
