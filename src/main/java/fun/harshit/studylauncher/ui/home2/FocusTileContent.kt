package `fun`.harshit.studylauncher.ui.home2

import S.T3_2
import android.content.Context
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.c_2
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsClarityOverlaysKt
import `fun`.harshit.core.ds.DsColorsKt
import `fun`.harshit.core.ds.DsTypeClarityKt
import `fun`.harshit.studylauncher.FocusSessions
import i0.b_2

/**
 * Focus tile body:
 *  – mode 0 → focus ring + countdown + round label, with End unless hard-blocked,
 *  – mode 1 → break ring + countdown + Skip,
 *  – otherwise → the focus buttons.
 */
internal class FocusTileContent(
    private val mode: Int,
    private val data: H2Data,
    private val store: H2Source,
    private val size: TileSize,
    private val ctx: Context,
    private val nowMs: W.g0_2,
) : W4.f_2 {

    public override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        invoke(p1 as z.t_2, p2 as W.o_2, (p3 as Number).toInt());
        return J4.H_2.a
    }

    public fun invoke(RingThin: z.t_2, composer: W.o_2, changed: Int) {
        if ((changed and 17) != 16 || !(composer as W.s_2).D()) {
            val composerImpl = composer as W.s_2
            val empty = W.n_2.b
            val start = b_2.n
            val rowScope = z.q0_2.a
            val centerVertically = b_2.l
            // Mode 0 is a running focus session, mode 1 is a break, and any other value shows the
            // focus buttons.
            when (mode) {
                0 -> {
                    composerImpl.Z(590502522);
                    // Whole seconds left in the session, clamped at 0 so an overdue session shows
                    // "0:00" instead of a negative time.
                    val qS = ((data.focus.sessionEndsAt
                            - Home2TilesKt.`FocusTile$lambda$41`(nowMs)) / 1000).coerceAtLeast(0L)
                    // Full session length in seconds, at least 1 so the progress division below
                    // never divides by zero. Example: a 25-minute session gives 1500.
                    val total = ((store.sessionEndsAt
                            - store.sessionStartedAt) / 1000).coerceAtLeast(1L)
                    val fill: FillElement = c_2.c
                    i0.q_2.Companion.then(fill)
                    val horizontalDefault = z.l_2.a
                    val rowPolicy = z.n0_2.a(z.l_2.g(Ds.space.m), centerVertically, composerImpl, 48)
                    val rowKey = composerImpl.P
                    val rowLocals = composerImpl.n()
                    val rowModifier = i0.a_2.d(composerImpl, fill)
                    val factory = G0.j.b
                    composerImpl.d0()
                    if (composerImpl.O_2) {
                        composerImpl.m(factory)
                    } else {
                        composerImpl.m0()
                    }
                    val setPolicy = G0.j.f
                    W.d_2.f0(composerImpl, setPolicy, rowPolicy)
                    val setLocals = G0.j.e
                    W.d_2.f0(composerImpl, setLocals, rowLocals)
                    val setKey = G0.j.g
                    if (composerImpl.O_2 || composerImpl.P() != rowKey) {
                        m.A_2.s(rowKey, composerImpl, rowKey, setKey)
                    }
                    val setModifier = G0.j.d
                    W.d_2.f0(composerImpl, setModifier, rowModifier)
                    // Progress is the elapsed fraction. Example: 300 s left of 1500 draws 0.8. The
                    // ring diameter equals one app cell, as in the apps tile.
                    Home2KitKt.H2Ring_XbAeYZM(
                        (1f - qS.toFloat() / total), Ds.size.appIcon +
                                Ds.space.m, null,
                        0L, 0L, e0.i_2.c(
                            1844276224, FocusTimerText(qS),
                            composerImpl
                        ), composerImpl, 196608, 28
                    );
                    val textModifier = rowScope.a(i0.q_2.Companion, 1f, true)
                    val columnPolicy = z.x_2.a(z.l_2.c, start, composerImpl, 0)
                    val columnKey = composerImpl.P
                    val columnLocals = composerImpl.n()
                    val columnModifier = i0.a_2.d(composerImpl, textModifier)
                    composerImpl.d0()
                    if (composerImpl.O_2) {
                        composerImpl.m(factory)
                    } else {
                        composerImpl.m0()
                    }
                    W.d_2.f0(composerImpl, setPolicy, columnPolicy)
                    W.d_2.f0(composerImpl, setLocals, columnLocals)
                    if (composerImpl.O_2 || composerImpl.P() != columnKey) {
                        m.A_2.s(columnKey, composerImpl, columnKey, setKey)
                    }
                    W.d_2.f0(composerImpl, setModifier, columnModifier)
                    // pomodoroLeft counts rounds still to run, including the current one. Example:
                    // total 4 with 3 left shows "Round 2/4". With no rounds left, the label shows
                    // "Focusing" instead.
                    val label = if (store.pomodoroLeft > 0)
                        "Round ${store.pomodoroTotal - store.pomodoroLeft + 1}/${store.pomodoroTotal}"
                    else "Focusing"
                    T3_2.b(
                        label,
                        null,
                        DsColorsKt.getViolet(),
                        0L,
                        null, null, null, 0L, null, null, 0L, 0,
                        false, 1, 0, null,
                        DsTypeClarityKt.getFootnote(Ds.type), composerImpl, 0, 3072, 57338
                    );
                    composerImpl.Z(-565862497)
                    // A hard-blocked session offers no End action, so it cannot be stopped from
                    // this tile.
                    if (!store.hardBlocked) {
                        composerImpl.Z(-565861134)
                        val ctxChanged = composerImpl.i(ctx)
                        var rememberedValue = composerImpl.P()
                        // The stop action is rebuilt only when ctxChanged or when nothing is
                        // stored yet, which is the empty marker. Otherwise the stored action is
                        // reused on every redraw, because each stopAction call creates a new
                        // object.
                        if (ctxChanged || rememberedValue === empty) {
                            rememberedValue = stopAction(ctx)
                            composerImpl.j0(rememberedValue)
                        }
                        val onEnd = rememberedValue as W4.a_2
                        composerImpl.r(false)
                        DsClarityOverlaysKt.DsTextAction_V_9fs2A(
                            "End", onEnd, null, false, false, 0L,
                            composerImpl, 6, 60
                        )
                    }
                    composerImpl.r(false)
                    composerImpl.r(true)
                    composerImpl.r(true)
                    composerImpl.r(false)
                }

                1 -> {
                    composerImpl.Z(591475240);
                    val fill: FillElement = c_2.c
                    i0.q_2.Companion.then(fill)
                    val horizontalDefault = z.l_2.a
                    val rowPolicy = z.n0_2.a(z.l_2.g(Ds.space.m), centerVertically, composerImpl, 48)
                    val rowKey = composerImpl.P
                    val rowLocals = composerImpl.n()
                    val rowModifier = i0.a_2.d(composerImpl, fill)
                    val factory = G0.j.b
                    composerImpl.d0()
                    if (composerImpl.O_2) {
                        composerImpl.m(factory)
                    } else {
                        composerImpl.m0()
                    }
                    val setPolicy = G0.j.f
                    W.d_2.f0(composerImpl, setPolicy, rowPolicy)
                    val setLocals = G0.j.e
                    W.d_2.f0(composerImpl, setLocals, rowLocals)
                    val setKey = G0.j.g
                    if (composerImpl.O_2 || composerImpl.P() != rowKey) {
                        m.A_2.s(rowKey, composerImpl, rowKey, setKey)
                    }
                    val setModifier = G0.j.d
                    W.d_2.f0(composerImpl, setModifier, rowModifier)
                    // Seconds left in the break, clamped at 0 in the same way as the focus
                    // countdown.
                    val breakLeft = ((store.breakEndsAt
                            - Home2TilesKt.`FocusTile$lambda$41`(nowMs)) / 1000).coerceAtLeast(0L)
                    // The break ring always draws progress 0 in the Ok color, so only the
                    // countdown text shows time passing.
                    Home2KitKt.H2Ring_XbAeYZM(
                        0f, Ds.size.appIcon +
                                Ds.space.m, null,
                        DsColorsKt.getOk(), 0L, e0.i_2.c(
                            1711213303, FocusBreakTimerText(breakLeft), composerImpl
                        ), composerImpl, 196614, 20
                    )
                    val textModifier = rowScope.a(i0.q_2.Companion, 1f, true)
                    val columnPolicy = z.x_2.a(z.l_2.c, start, composerImpl, 0)
                    val columnKey = composerImpl.P
                    val columnLocals = composerImpl.n()
                    val columnModifier = i0.a_2.d(composerImpl, textModifier)
                    composerImpl.d0()
                    if (composerImpl.O_2) {
                        composerImpl.m(factory)
                    } else {
                        composerImpl.m0()
                    }
                    W.d_2.f0(composerImpl, setPolicy, columnPolicy)
                    W.d_2.f0(composerImpl, setLocals, columnLocals)
                    if (composerImpl.O_2 || composerImpl.P() != columnKey) {
                        m.A_2.s(columnKey, composerImpl, columnKey, setKey)
                    }
                    W.d_2.f0(composerImpl, setModifier, columnModifier)
                    T3_2.b(
                        "Break",
                        null,
                        DsColorsKt.getOk(),
                        0L,
                        null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null,
                        DsTypeClarityKt.getFootnote(Ds.type), composerImpl, 6, 0, 65530
                    );
                    // Same caching rule as the End action: a new skip action is built only when
                    // ctxChanged or when the stored value is the empty marker.
                    composerImpl.Z(-565841033)
                    val ctxChanged = composerImpl.i(ctx)
                    var rememberedValue = composerImpl.P()
                    if (ctxChanged || rememberedValue === empty) {
                        rememberedValue = skipAction(ctx)
                        composerImpl.j0(rememberedValue)
                    }
                    val onSkip = rememberedValue as W4.a_2
                    composerImpl.r(false)
                    // Skip is offered even when the session is hard-blocked, because only End
                    // checks hardBlocked.
                    DsClarityOverlaysKt.DsTextAction_V_9fs2A(
                        "Skip", onSkip, null, false, false, 0L,
                        composerImpl, 6, 60
                    )
                    composerImpl.r(true)
                    composerImpl.r(true)
                    composerImpl.r(false)
                }
                else -> {
                    composerImpl.Z(-396543565);
                    // Covers every mode other than 0 and 1.
                    FocusButtons(size, data, ctx, composerImpl, 0);
                    composerImpl.r(false)
                }
            }
        } else {
            (composer as W.s_2).T()
        }
    }

    private companion object {
        /** Stops the running focus session. */
        private fun stopFocusSession(context: Context): J4.H_2 {
            FocusSessions.stop(context);
            return J4.H_2.a
        }

        /** Skips the running break. */
        private fun skipFocusBreak(context: Context): J4.H_2 {
            FocusSessions.skipBreak(context);
            return J4.H_2.a
        }

        /** Stop the running focus session from the Home focus tile. */
        public fun stopAction(ctx: Context): W4.a_2 = object : W4.a_2 {
            override fun invoke(): Any = stopFocusSession(
                ctx
            )
        }

        /** Skip the running pomodoro break. */
        public fun skipAction(ctx: Context): W4.a_2 = object : W4.a_2 {
            override fun invoke(): Any = skipFocusBreak(
                ctx
            )
        }
    }
}
