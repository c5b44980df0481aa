package `fun`.harshit.studylauncher.ui

import W.f0_2
import W.n_2
import W.o_2
import W.s_2
import `fun`.harshit.studylauncher.data.Store

internal 
/**
 * Shows the current slot count as pills. The change callback is rebuilt when the count or store
 * differs.
 */
class SlotCountLambda(
    private val count: f0_2,
    private val store: Store
) : (o_2, Int) -> Unit {
    override fun invoke(composer: o_2, changed: Int) {
        val impl = composer as s_2
        if ((changed and 3) == 2 && impl.D()) { impl.T(); return }
        val slotCount = marketsPanelSlotCount(count)
        impl.Z(-1118382090)
        val invalid = impl.g(count) or impl.i(store)
        var remembered = impl.P()
        if (invalid || remembered === n_2.b) { remembered = StoreLambda(count, store); impl.j0(remembered) }
        @Suppress("UNCHECKED_CAST")
        val onSlotCountChange = remembered as (Int) -> Unit
        impl.r(false)
        SlotPills(slotCount, onSlotCountChange, null, impl, 0, 4)
    }

    companion object {
        @JvmStatic
        internal fun onSlotCountChanged(store: Store, i: Int, count: f0_2): Unit {
            setMarketsPanelCount(count, i)
            store.kvPut("mk_count", i.toString())
            return Unit
        }
    }
}
