package `fun`.harshit.studylauncher.ui.home2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The layout rules the tile grid and the gallery rest on (plain Kotlin, no Android). */
class Home2LayoutTest {
    private val cover = DisplayClass.Cover

    /** A stored layout is reconciled: unknown keys drop, the first of a repeat wins, sizes refit, missing tiles come back hidden. */
    @Test
    fun decodeReconcilesWhatWasStored() {
        val slots = Home2Layout.decode("focus:2x1:1,ghost:1x1:1,focus:1x1:1,news:9x9,markets:2x1:0", cover)
        val visible = slots.filter { it.visible }
        assertEquals(listOf(Slot(Tile.Focus, TileSize.s2x1), Slot(Tile.News, TileSize.s2x2)), visible)
        assertEquals(Slot(Tile.Markets, TileSize.s2x1, false), slots.first { it.tile == Tile.Markets })
        assertEquals(Tile.entries.toSet(), slots.map { it.tile }.toSet())
        assertEquals(Home2Layout.defaults(cover), Home2Layout.decode("ghost:1x1:1,:", cover))
        assertEquals(slots, Home2Layout.decode(Home2Layout.encode(slots), cover))
        assertNull(TileSize.parse("0x2")); assertNull(TileSize.parse("2by1")); assertEquals(TileSize.s2x1, TileSize.parse(" 2x1"))
    }

    /** Resize cycles through the sizes a tile permits in the columns there are; hide and show keep the size; the gallery offers what is not shown. */
    @Test
    fun resizeHideShowAndTheGallery() {
        var slots = listOf(Slot(Tile.Plan, TileSize.s1x1), Slot(Tile.Focus, TileSize.s1x1))
        slots = Home2Layout.resize(slots, Tile.Plan, 2)
        assertEquals(TileSize.s2x1, slots[0].size)
        slots = Home2Layout.resize(Home2Layout.resize(slots, Tile.Plan, 2), Tile.Plan, 2)
        assertEquals(TileSize.s1x1, slots[0].size)
        slots = Home2Layout.hide(Home2Layout.resize(slots, Tile.Plan, 2), Tile.Plan)
        assertEquals(listOf(Tile.Plan), Home2Layout.gallery(slots).filter { it == Tile.Plan || it == Tile.Focus })
        slots = Home2Layout.show(slots, Tile.Plan)
        assertEquals(Slot(Tile.Plan, TileSize.s2x1), slots.last())
        assertEquals(Slot(Tile.Health, TileSize.s1x1), Home2Layout.show(slots, Tile.Health).last())
    }

    /** Tiles pack first-fit from the top left; a 1x1 fills the hole a wide tile left. */
    @Test
    fun packFillsTheFirstFreeCell() {
        val placed = Home2Layout.pack(
            listOf(Slot(Tile.Focus, TileSize.s1x1), Slot(Tile.Mission, TileSize.s2x1), Slot(Tile.Plan, TileSize.s1x1), Slot(Tile.Life, TileSize.s2x1, false)),
            2,
        )
        assertEquals(listOf(Triple(Tile.Focus, 0, 0), Triple(Tile.Mission, 1, 0), Triple(Tile.Plan, 0, 1)), placed.map { Triple(it.slot.tile, it.row, it.col) })
        assertEquals(2, Home2Layout.rows(placed))
    }
}
