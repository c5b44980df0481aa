package `fun`.harshit.studylauncher.ui.home2

import W.o1
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.c_2
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsColorsKt
import `fun`.harshit.studylauncher.data.AppInfo
import i0.b_2
import z.e_2

/** Quick-launch grid: one [Home2TilesKt.AppSlot] per app, ending with the "My apps" plus tile. */
internal class AppsTileContent(
    private val size: TileSize,
    private val list: List<AppInfo>,
    private val data: H2Data,
    private val actions: H2Actions,
    private val updates: o1,
) : W4.f_2 {

    public override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        invoke(p1 as z.v_2, p2 as W.o_2, (p3 as Number).toInt());
        return J4.H_2.a
    }

    public fun invoke(BoxWithConstraints: z.v_2, composer: W.o_2, changed: Int) {
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = dirty or (if ((composer as W.s_2).g(BoxWithConstraints)) 4 else 2)
        }
        if ((dirty and 19) == 18) {
            val skipper = composer as W.s_2
            if (skipper.D()) {
                skipper.T()
                return
            }
        }
        // Every slot is this wide: the icon plus one medium gap. The plus tile and the padding
        // cells use the same width, so the columns line up.
        val cellW = Ds.size.appIcon + Ds.space.m
        // Whole cells that fit the box width, never fewer than 3 even when the box is narrower.
        // Example: 330 wide with cellW 60 gives 5.
        var cols = ((BoxWithConstraints as z.w_2).c() / cellW)
            .toInt().coerceAtLeast(3)
        // The tile height gives the row limit, which is at least 1.
        val rows = size.h.coerceAtLeast(1)
        // One cell is kept back for the plus tile. Example: 5 cols × 2 rows shows 9 apps plus "+".
        // Since cols is at least 3, this is already at least 2.
        val total = (cols * rows - 1).coerceAtLeast(1)
        // Apps past the limit are dropped. An empty list leaves only the plus tile.
        val qs = list.take(total)
        val fill: FillElement = c_2.c
        i0.q_2.Companion.then(fill)
        val columnPolicy = z.x_2.a(z.l_2.f, b_2.n, composer, 6)
        val composerImpl = composer as W.s_2
        val columnKey = composerImpl.P
        val columnLocals = composerImpl.n()
        val columnModifier = i0.a_2.d(composer, fill)
        val factory = G0.j.b
        val applier = composerImpl.a
        composerImpl.d0()
        if (composerImpl.O_2) {
            composerImpl.m(factory)
        } else {
            composerImpl.m0()
        }
        W.d_2.f0(composer, G0.j.f, columnPolicy)
        W.d_2.f0(composer, G0.j.e, columnLocals)
        val setKey = G0.j.g
        if (composerImpl.O_2 || composerImpl.P() != columnKey) {
            m.A_2.s(columnKey, composerImpl, columnKey, setKey)
        }
        W.d_2.f0(composer, G0.j.d, columnModifier)
        // App slots followed by the "+" marker for the "My apps" tile.
        val slots = qs.map<AppInfo, Any> { it } + "+"
        // Rows actually used: slots divided by cols, rounded up, then held to 1..rows. Example: 7
        // slots with 5 cols needs 2 rows.
        val rowCount = ((slots.size + cols - 1) / cols).coerceIn(1, rows)
        // Spreads the slots evenly over those rows. Example: 7 slots in 2 rows gives 4 per row, so
        // the rows hold 4 and 3 instead of 5 and 2.
        val colsNeeded = (slots.size + rowCount - 1) / rowCount
        // The column count can only shrink here, never grow past what the width allows.
        if (colsNeeded <= cols) {
            cols = colsNeeded
        }
        composerImpl.Z(-450829538);
        // Each chunk becomes one row, and only the last row can be short.
        for (chunk in slots.chunked(cols)) {
            val rowModifier = c_2.d(i0.q_2.Companion, 1.0f)
            val rowPolicy = z.n0_2.a(z.l_2.g, b_2.k, composer, 6)
            val rowKey = composerImpl.P
            val rowLocals = composerImpl.n()
            val rowMaterialized = i0.a_2.d(composer, rowModifier)
            val rowFactory = G0.j.b
            composerImpl.d0()
            if (composerImpl.O_2) {
                composerImpl.m(rowFactory)
            } else {
                composerImpl.m0()
            }
            W.d_2.f0(composer, G0.j.f, rowPolicy)
            W.d_2.f0(composer, G0.j.e, rowLocals)
            val rowSetKey = G0.j.g
            if (composerImpl.O_2 || composerImpl.P() != rowKey) {
                m.A_2.s(rowKey, composerImpl, rowKey, rowSetKey)
            }
            W.d_2.f0(composer, G0.j.d, rowMaterialized)
            composerImpl.Z(-1155946803)
            for (slot in chunk) {
                // A slot is either an app or the "+" marker added above.
                if (slot is AppInfo) {
                    composerImpl.Z(-1550508809);
                    Home2TilesKt.AppSlot(
                        slot, data, actions,
                        Home2TilesKt.`AppsTile$lambda$80`(updates),
                        c_2.r(
                            i0.q_2.Companion, cellW
                        ), composer, 0
                    )
                    composerImpl.r(false)
                } else {
                    composerImpl.Z(-821048160);
                    Home2KitKt.H2IconTile_3csKH6Y(
                        H2Icons.INSTANCE.getPlus(),
                        "My apps: install and update",
                        actions.getOnMyApps(),
                        c_2.r(
                            i0.q_2.Companion, cellW
                        ), false, 0, DsColorsKt.getTextLo(), "More",
                        composer, 12582960, 48
                    )
                    composerImpl.r(false)
                }

            }
            composerImpl.r(false)
            composerImpl.Z(-1155936829);
            // Runs cols − chunk.size times, once for each missing cell in a short last row, and
            // not at all for a full row. Example: rows of 4 with 3 slots left run it once.
            for (i in cols downTo chunk.size + 1) {
                e_2.b(
                    composer, c_2.r(
                        i0.q_2.Companion, cellW
                    )
                )
            }

            composerImpl.r(false)
            composerImpl.r(true)
        }
        composerImpl.r(false)
        composerImpl.r(true)
    }
}
