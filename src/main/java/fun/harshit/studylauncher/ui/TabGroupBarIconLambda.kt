/*
 * Draws the icon for one tab group as a pill-shaped pressable. invoke attaches semantics carrying
 * sel and the group name to a dsPressable modifier and places a DsIcon inside a Box node, choosing
 * the filled or outline icon by sel. Its click and semantics lambdas are cached in composer slots
 * and remade only when the inputs they capture report a change. Clicking an unselected group jumps
 * to the tab number stored for that group in store, falling back to the group's first tab.
 */
package `fun`.harshit.studylauncher.ui

import android.view.View
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsComponentsKt
import `fun`.harshit.core.ds.DsIconsKt
import `fun`.harshit.core.ds.DsRole
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.Store

internal class TabGroupBarIconLambda(
    private val sel: Boolean,
    private val view: View,
    private val store: Store,
    private val group: TabGroup,
    private val onTabNow: W.o1<(Int) -> Unit>,
) : Function2<W.o_2, Int, Unit> {
    override fun invoke(
        `$composer`: W.o_2,
        `$changed`: Int,
    ) {
        val composer = `$composer` as W.s_2
        // With the low two bits of $changed equal to 2 and composer.D() true, invoke calls
        // composer.T() and returns without building anything.
        if ((`$changed` and 3) == 2 && composer.D()) {
            composer.T()
            return
        }
        val fill = androidx.compose.foundation.layout.c_2.c
        i0.q_2.Companion.then(fill)

        composer.Z(-1119881522)
        // Non-short-circuit `or` runs every check on each pass; the lambda is remade if any input
        // changed or the slot still holds `empty`.
        val onClickChanged =
            composer.h(sel) or composer.i(view) or composer.i(store) or composer.i(group) or composer.g(onTabNow)
        val empty = W.n_2.b
        var rememberedOnClick = composer.P()
        if (onClickChanged || rememberedOnClick === empty) {
            rememberedOnClick = { onClickLambda(sel, view, store, group, onTabNow) }
            composer.j0(rememberedOnClick)
        }
        @Suppress("UNCHECKED_CAST")
        val onClick = rememberedOnClick as () -> Unit
        composer.r(false)
        val pressable = DsComponentsKt.`dsPressable_RlTB8q0$default`(
            fill, onClick, false, Ds.shape.pill,
            DsRole.of(N0.k_2.Companion, 4), null, 0.0f, null, null, 242, null,
        )

        composer.Z(-1119869085)
        // view, store and onTabNow are not checked here because the semantics lambda never
        // captures them.
        val semanticsChanged = composer.h(sel) or composer.i(group)
        var rememberedSemantics = composer.P()
        if (semanticsChanged || rememberedSemantics === empty) {
            rememberedSemantics = { receiver: N0.A_2 -> semanticsLambda(sel, group, receiver) }
            composer.j0(rememberedSemantics)
        }
        @Suppress("UNCHECKED_CAST")
        val semantics = rememberedSemantics as (N0.A_2) -> Unit
        composer.r(false)
        val withSemantics = N0.p_2.b(pressable, false, semantics)

        // Box node holding the icon
        val measurePolicy = z.q_2.e(i0.b_2.f, false)
        val compositeKeyHash = composer.P
        val localMap = composer.n()
        val materialized = i0.a_2.d(composer, withSemantics)
        val factory = G0.j.b
        composer.d0()
        if (composer.O_2) {
            composer.m(factory)
        } else {
            composer.m0()
        }
        W.d_2.f0(composer, G0.j.f, measurePolicy)
        W.d_2.f0(composer, G0.j.e, localMap)
        val setCompositeKeyHash = G0.j.g
        if (composer.O_2 || composer.P() != compositeKeyHash) {
            m.A_2.s(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
        }
        W.d_2.f0(composer, G0.j.d, materialized)

        val icon = if (sel) group.icon else group.iconOutline
        val tint = if (sel) violet else textLo
        composer.Z(-829244490)
        var rememberedClear = composer.P()
        // Kept with no inputs, so the empty semantics lambda is created only on the first pass.
        if (rememberedClear === empty) {
            rememberedClear = { _: N0.A_2 -> }
            composer.j0(rememberedClear)
        }
        @Suppress("UNCHECKED_CAST")
        val clearSemantics = rememberedClear as (N0.A_2) -> Unit
        composer.r(false)
        DsIconsKt.DsIcon_q9LK7_k(icon, null, N0.p_2.a(i0.q_2.Companion, clearSemantics), tint, 0.0f, composer, 48, 16)
        composer.r(true)
    }

    companion object {
        // Switches to the group's last remembered tab, or its first tab.
        private fun onClickLambda(
            sel: Boolean,
            view: View,
            store: Store,
            group: TabGroup,
            onTabNow: W.o1<(Int) -> Unit>,
        ) {
            // Nothing happens, Ds.tick included, when the group is already selected.
            if (!sel) {
                Ds.tick(view)
                val savedT = store.kvGet("tabgrp_" + group.name)?.toIntOrNull()
                val onTab = TabBarKt.`TabGroupBar$lambda$32`(onTabNow)
                // toIntOrNull turns a missing or malformed entry into null, which matches no tab;
                // a saved 5 with tabs 1 and 2 also matches none, so first() is used, and it throws
                // on an empty tabs list.
                val selected = group.tabs.find { (it.d as Number).toInt() == savedT }
                onTab.invoke(((selected ?: group.tabs.first()).d as Number).toInt())
            }
        }

        private fun semanticsLambda(
            sel: Boolean,
            group: TabGroup,
            receiver: N0.A_2,
        ) {
            N0.y_2.k(sel, receiver)
            N0.y_2.e(group.name, receiver)
        }
    }
}
