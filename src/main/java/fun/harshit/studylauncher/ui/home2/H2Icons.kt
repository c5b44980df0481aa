/*
 * Maps bottom-bar tab ids to vector glyphs and names a set of icons, mostly the regular weight of
 * DsPhosphor icons. forTab picks from these properties or straight from DsIcons, and any id it
 * does not list, including zero and negatives, falls back to the info glyph.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.ui.graphics.vector.ImageVector
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsPhosphor
import `fun`.harshit.core.ds.DsPhosphorExtra

object H2Icons {
    /** Map a bottom-bar tab to its glyph. */
    fun forTab(id: Int): ImageVector = when (id) {
        // Ids 1 and 11 share this glyph, while id 8 takes DsIcons.chart, so three tabs show a
        // chart.
        1 -> H2Icons.chart
        2 -> H2Icons.check
        3 -> H2Icons.grid
        4 -> H2Icons.star
        5 -> H2Icons.heart
        6 -> H2Icons.tray
        // Ids 7, 10, 14 and 17 read glyphs straight from DsIcons instead of the properties below.
        7 -> DsIcons.sparkle
        8 -> DsIcons.chart
        9 -> H2Icons.news
        10 -> DsIcons.toolbox
        11 -> H2Icons.chart
        12 -> H2Icons.users
        13 -> H2Icons.refresh
        14 -> DsIcons.paw
        15 -> H2Icons.note
        16 -> H2Icons.book
        17 -> DsIcons.headphones
        else -> H2Icons.info
    }

    /**
     * Each property has a getter, so every read evaluates its DsPhosphor lookup afresh and nothing
     * is stored in this object.
     */
    val star     get() = DsPhosphor.star.regular
    val info     get() = DsPhosphor.info.regular
    val grid     get() = DsPhosphor.squaresFour.regular
    val check    get() = DsPhosphor.checkCircle.regular
    val shield   get() = DsPhosphor.shieldCheck.regular
    val chart    get() = DsPhosphor.chartLineUp.regular
    val tray     get() = DsPhosphor.tray.regular
    val note     get() = DsPhosphor.notePencil.regular
    val book     get() = DsPhosphor.bookOpen.regular
    val mock     get() = DsPhosphor.microphone.regular
    val plan     get() = DsPhosphor.calendarBlank.regular
    val news     get() = DsPhosphor.newspaper.regular
    val folder   get() = DsPhosphor.folder.regular
    val clock    get() = DsPhosphor.clock.regular
    /**
     * The only glyph taken from DsPhosphorExtra, used as is with no weight selected.
     */
    val watch    get() = DsPhosphorExtra.Watch
    val heart    get() = DsPhosphor.heart.regular
    val phone    get() = DsPhosphor.phone.regular
    val gear     get() = DsPhosphor.gear.regular
    val lock     get() = DsPhosphor.lock.regular
    val send     get() = DsPhosphor.paperPlaneTilt.regular
    val refresh  get() = DsPhosphor.arrowClockwise.regular
    val trash    get() = DsPhosphor.trash.regular
    val back     get() = DsPhosphor.caretLeft.regular
    val next     get() = DsPhosphor.caretRight.regular
    val up       get() = DsPhosphor.caretDown.regular
    val close    get() = DsPhosphor.x.regular
    val search   get() = DsPhosphor.magnifyingGlass.regular
    val edit     get() = DsPhosphor.pencilSimple.regular
    val plus     get() = DsPhosphor.plus.regular
    val minus    get() = DsPhosphor.minus.regular
    val more     get() = DsPhosphor.dotsThree.regular
    val wallet   get() = DsPhosphor.wallet.regular
    val bell     get() = DsPhosphor.bell.regular
    val users    get() = DsPhosphor.users.regular
    val warn     get() = DsPhosphor.warningCircle.regular
}
