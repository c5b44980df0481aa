package `fun`.harshit.studylauncher.ui.home2

/**
 * The pure layout model. Plain Kotlin, no Android: the shipped defaults, the
 * text codec, the size resolver, the grid packer and the edit verbs.
 */
object Home2Layout {

    // ─── defaults: the shipped layout for an instance ────────────────────────

    /**
     * The shipped layouts: visible slots first, in placement order, followed by
     * the tiles that start hidden.
     */
    fun defaults(dc: DisplayClass): List<Slot> {
        fun s(tile: Tile, size: TileSize = tile.default, visible: Boolean = true) = Slot(tile, size, visible)

        return when (dc) {
            DisplayClass.Cover -> listOf(
                s(Tile.Mission),
                s(Tile.Focus),
                s(Tile.Plan),
                s(Tile.Apps),
                s(Tile.Assistant),
                s(Tile.Markets),
                s(Tile.Life),
                s(Tile.News),
                s(Tile.Health, visible = false),
                s(Tile.Money, visible = false),
                s(Tile.Calendar, visible = false),
                s(Tile.Media, visible = false),
                s(Tile.Gym, visible = false),
                s(Tile.Notes, visible = false),
                s(Tile.Watch, visible = false)
            )
            DisplayClass.Inner -> listOf(
                s(Tile.Mission, TileSize.s2x2),
                s(Tile.Focus),
                s(Tile.Assistant),
                s(Tile.Plan, TileSize.s2x1),
                s(Tile.Apps, TileSize.s2x2),
                s(Tile.Markets),
                s(Tile.News),
                s(Tile.Life),
                s(Tile.Media),
                s(Tile.Health, visible = false),
                s(Tile.Money, visible = false),
                s(Tile.Calendar, visible = false),
                s(Tile.Gym, visible = false),
                s(Tile.Notes, visible = false),
                s(Tile.Watch, visible = false)
            )
        }
    }

    // ─── codec ───────────────────────────────────────────────────────────────

    /** Each slot is written as `key:size:visible` (visible as 1 or 0), slots joined by `,`. */
    fun encode(slots: List<Slot>): String =
        slots.joinToString(",") { "${it.tile.key}:${it.size.label}:${if (it.visible) 1 else 0}" }

    /**
     * Full reconcile, never a blind parse: unknown keys drop, a repeated tile
     * keeps its first entry, sizes are resolved through [fit], and tiles from
     * the defaults that the saved text lacks are added hidden. Hidden slots are
     * returned before the visible ones. Falls back to the defaults when nothing
     * usable was saved.
     */
    fun decode(raw: String?, dc: DisplayClass): List<Slot> {
        val defaults = defaults(dc)
        if (raw.isNullOrBlank()) return defaults

        val parsed = LinkedHashMap<Tile, Slot>()
        for (token in raw.split(',')) {
            val parts = token.trim().split(':')
            val tile = Tile.of(parts.getOrNull(0) ?: continue) ?: continue
            if (tile in parsed) continue                      // first wins
            // An absent or unparsable size falls back to the tile default.
            val asked = parts.getOrNull(1)?.let { TileSize.parse(it) } ?: tile.default
            // Saved sizes are refitted to the current column count, so text saved for a wider grid
            // still packs.
            val size = fit(tile, asked, dc.cols)
            // Only an explicit 0 hides; a missing third field means visible.
            parsed[tile] = Slot(tile, size, visible = (parts.getOrNull(2) ?: "1") != "0")
        }
        // If every token is unusable, the defaults are returned rather than a list of only hidden
        // tiles.
        if (parsed.isEmpty()) return defaults

        // Append what the saved layout never knew about, hidden.
        defaults.forEach { if (it.tile !in parsed) parsed[it.tile] = it.copy(visible = false) }
        // Both filters keep insertion order, so the saved order survives within the hidden and
        // visible runs.
        return parsed.values.toList().let { all ->
            all.filter { !it.visible } + all.filter { it.visible }
        }
    }

    // ─── the total size resolver ─────────────────────────────────────────────

    /**
     * Resolve any requested size against the sizes the tile permits within
     * [cols]: the exact size if permitted, else the last permitted size that
     * fits inside the request, else the first permitted size. When no permitted
     * size fits the width, the tile's default narrowed to [cols] is used.
     */
    fun fit(t: Tile, size: TileSize, cols: Int): TileSize {
        // The narrowed fallback may be a size the tile does not list: a default 2 wide with one
        // column becomes 1 wide, same height.
        val permitted = t.sizes.filter { it.w <= cols }
            .ifEmpty { listOf(t.default.copy(w = minOf(t.default.w, cols))) }
        permitted.firstOrNull { it == size }?.let { return it }
        // Last means last in the tile's own list order. The list is never empty, so first() cannot
        // throw.
        return permitted.lastOrNull { it.w <= size.w && it.h <= size.h } ?: permitted.first()
    }

    // ─── the packer: first-fit top-left, deterministic ───────────────────────

    /**
     * Place every visible slot in list order at the first free rectangle,
     * scanning rows top to bottom and columns left to right. Each size is first
     * resolved through [fit]; hidden slots are skipped.
     */
    fun pack(slots: List<Slot>, cols: Int): List<Placed> {
        val grid = ArrayList<BooleanArray>()     // row → width, grown on demand
        fun cell(r: Int, c: Int): Boolean {      // adds missing rows before reading
            while (grid.size <= r) grid.add(BooleanArray(cols))
            return grid[r][c]
        }

        val out = ArrayList<Placed>()
        for (slot in slots) {
            if (!slot.visible) continue
            val size = fit(slot.tile, slot.size, cols)
            val settled = slot.copy(size = size)

            var placed = false
            var row = 0
            // The loop ends because size.w never exceeds cols: rows past every placed slot are
            // empty and take the slot at column 0.
            while (!placed) {                    // rows grow on demand until the slot fits
                for (col in 0..(cols - size.w)) {
                    var free = true
                    // Every cell is checked with no early exit, so all rows the slot covers exist
                    // before they are marked directly.
                    for (r in 0 until size.h) for (c in 0 until size.w)
                        if (cell(row + r, col + c)) free = false
                    if (free) {
                        for (r in 0 until size.h) for (c in 0 until size.w)
                            grid[row + r][col + c] = true
                        out.add(Placed(settled, row, col))
                        placed = true
                        break
                    }
                }
                row++
            }
        }
        return out
    }

    /** Rows a packing occupies. */
    fun rows(placed: List<Placed>): Int =
        placed.maxOfOrNull { it.row + it.slot.size.h } ?: 0

    // ─── the edit verbs, all pure ────────────────────────────────────────────

    /** Cycle the tile's size to the next one it permits within [cols], wrapping around. */
    fun resize(slots: List<Slot>, tile: Tile, cols: Int): List<Slot> =
        slots.map { s ->
            if (s.tile != tile) s
            else {
                val permitted = tile.sizes.filter { it.w <= cols }
                // Adding one and taking the remainder wraps: at the last of three sizes the next
                // is the first, and a tile with one size keeps it.
                val next = permitted[(permitted.indexOf(fit(tile, s.size, cols)) + 1) % permitted.size]
                s.copy(size = next)
            }
        }

    /** Show a tile, keeping its remembered size; it goes to the end of the visible run. */
    fun show(slots: List<Slot>, tile: Tile): List<Slot> {
        // An absent tile is shown at its default size, and all of its entries collapse into one.
        val remembered = slots.firstOrNull { it.tile == tile } ?: Slot(tile, tile.default, true)
        val rest = slots.filter { it.tile != tile }
        return rest.filter { !it.visible } + rest.filter { it.visible } +
            remembered.copy(visible = true)
    }

    /** Hide a tile, keeping its size; it moves to the end of the list. */
    fun hide(slots: List<Slot>, tile: Tile): List<Slot> {
        val remembered = slots.firstOrNull { it.tile == tile } ?: Slot(tile, tile.default, false)
        // The hidden tile goes after the visible run, so hidden slots are no longer all in front.
        return slots.filter { it.tile != tile } + remembered.copy(visible = false)
    }

    /**
     * Reorder among visible tiles only. The dragged tile lands at
     * [toVisibleIndex] of the visible run; hidden slots keep their relative
     * order, before the visible ones (pack skips them either way).
     */
    fun move(slots: List<Slot>, tile: Tile, toVisibleIndex: Int): List<Slot> {
        val visible = slots.filter { it.visible }
        val from = visible.indexOfFirst { it.tile == tile }
        if (from < 0) return slots                        // hidden or unknown: unchanged
        // Finding from means the visible run is non-empty, so the range is valid; with five
        // visible tiles, 9 clamps to 4.
        val to = toVisibleIndex.coerceIn(0, visible.lastIndex)
        if (to == from) return slots
        // The target index refers to the list after removal, so it is the final position: moving A
        // to 2 in A,B,C gives B,C,A.
        val moved = visible.toMutableList().apply { add(to, removeAt(from)) }
        return slots.filterNot { it.visible } + moved
    }

    /** The Gallery: every tile that has no visible slot, hidden tiles included. */
    fun gallery(slots: List<Slot>): List<Tile> =
        Tile.entries.filter { t -> slots.none { it.tile == t && it.visible } }
}
