/*
 * Draws the list entry at a given index: it reads the AppInfo there and lays out a padded,
 * pressable column with the app's icon, drawn as locked when FocusKt.isLocked says so for its
 * package, above its shown name. Pressing passes the app to onLaunch and then calls onClose. The
 * four-argument invoke only unboxes its untyped arguments into the typed one. The typed invoke's
 * change bits for scope and index can end the call early.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsComponentsKt
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import kotlin.jvm.internal.t_2

class AppItemContent(
    private val items: List<*>,
    private val onLaunch: W4.c_2,
    private val onClose: W4.a_2,
    private val focus: FocusState,
    private val store: Store,
) : t_2(4), W4.g_2 {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
    ): Any {
        invoke(
            p1 as androidx.compose.foundation.lazy.a_2,
            (p2 as Number).toInt(),
            p3 as W.o_2,
            (p4 as Number).toInt(),
        )
        return J4.H_2.a
    }

    fun invoke(
        scope: androidx.compose.foundation.lazy.a_2,
        index: Int,
        composer: W.o_2,
        changed: Int,
    ) {
        var dirty = changed
        // Bit 0x4 or 0x2 is added only when the caller left both 0x6 bits clear, and the index
        // gets 0x20 or 0x10 the same way.
        if ((changed and 0x6) == 0) {
            dirty = dirty or (if ((composer as W.s_2).g(scope)) 0x4 else 0x2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if ((composer as W.s_2).e(index)) 0x20 else 0x10)
        }
        // Masking with 0x93 gives 146 only when 0x2, 0x10 and 0x80 are set and 0x1 is clear; for
        // example, changed 0x80 with both checks false gives 0x92.
        if ((dirty and 0x93) == 146) {
            val skipping = composer as W.s_2
            if (skipping.D()) {
                skipping.T()
                return
            }
        }
        val app = items[index] as AppInfo
        val c = composer as W.s_2
        c.Z(1408572898)
        val modifier = i0.q_2.Companion
        val shape = Ds.shape.medium
        val label = "Open " + DrawerKt.shownName(app)
        c.Z(1846553713)
        // The stored action is replaced when any check on onLaunch, app or onClose reports true,
        // or when the stored value is W.n_2.b.
        val invalid = c.g(onLaunch) or c.i(app) or c.g(onClose)
        var remembered = c.P()
        if (invalid || remembered === W.n_2.b) {
            remembered = LaunchAndCloseAction(onLaunch, app, onClose)
            c.j0(remembered)
        }
        c.r(false)
        val pressable = DsComponentsKt.`dsPressable_RlTB8q0$default`(modifier, remembered as W4.a_2, false, shape, null, label, 0.92f, null, null, 202, null)
        val padded = androidx.compose.foundation.layout.a_2.j(pressable, Ds.space.xs)
        // Column node holding the icon and its label.
        val measurePolicy = z.x_2.a(z.l_2.c, i0.b_2.o, c, 48)
        val compositeKey = c.P
        val localMap = c.n()
        val materialized = i0.a_2.d(c, padded)
        val constructor = G0.j.b
        c.d0()
        if (c.O_2) {
            c.m(constructor)
        } else {
            c.m0()
        }
        W.d_2.f0(c, G0.j.f, measurePolicy)
        W.d_2.f0(c, G0.j.e, localMap)
        val setCompositeKey = G0.j.g
        if (c.O_2 || c.P() != compositeKey) {
            m.A_2.s(compositeKey, c, compositeKey, setCompositeKey)
        }
        W.d_2.f0(c, G0.j.d, materialized)
        HomeKt.AppIcon_DzVHIIc(app, 48, FocusKt.isLocked(focus, app.pkg, store), false, c, 48, 8)
        IconLabelKt.IconLabel_T042LqI(DrawerKt.shownName(app), androidx.compose.foundation.layout.c_2.s(modifier, 0.0f, 64, 1), 0L, Ds.type.caption, 0, c, 48, 20)
        c.r(true)
        c.r(false)
    }
}
