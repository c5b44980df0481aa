package `fun`.harshit.core.ds

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The Phosphor glyph set as [DsIconPair]s (regular and filled variant). The glyph art is not part of
 * this tree: every glyph is drawn as the same placeholder shape, one solid rounded square (for
 * regular and fill alike) on the 256-unit grid.
 */
object DsPhosphor {
    // A 176-unit rounded square, solid.
    private const val FILL = "M64,40H192A24,24 0,0 1,216,64V192A24,24 0,0 1,192,216H64A24,24 0,0 1,40,192V64A24,24 0,0 1,64,40Z"

    private fun pair(name: String) = DsIconPair(name, FILL, FILL)

    /** Whether [icon] is one of this set's placeholders (the art is missing), in any variant. */
    fun isPlaceholder(icon: ImageVector): Boolean =
        icon.name.startsWith("ph-") && byName(icon.name.removePrefix("ph-").removeSuffix("-fill").removeSuffix("-rtl").removeSuffix("-180")) != null

    val arrowClockwise: DsIconPair by lazy { pair("arrow-clockwise") }
    val bell: DsIconPair by lazy { pair("bell") }
    val bookOpen: DsIconPair by lazy { pair("book-open") }
    val bookmarkSimple: DsIconPair by lazy { pair("bookmark-simple") }
    val calendarBlank: DsIconPair by lazy { pair("calendar-blank") }
    val caretDown: DsIconPair by lazy { pair("caret-down") }
    val caretLeft: DsIconPair by lazy { pair("caret-left") }
    val caretRight: DsIconPair by lazy { pair("caret-right") }
    val chartLineUp: DsIconPair by lazy { pair("chart-line-up") }
    val chatCircle: DsIconPair by lazy { pair("chat-circle") }
    val check: DsIconPair by lazy { pair("check") }
    val checkCircle: DsIconPair by lazy { pair("check-circle") }
    val clock: DsIconPair by lazy { pair("clock") }
    val dotsThree: DsIconPair by lazy { pair("dots-three") }
    val folder: DsIconPair by lazy { pair("folder") }
    val gear: DsIconPair by lazy { pair("gear") }
    val heart: DsIconPair by lazy { pair("heart") }
    val house: DsIconPair by lazy { pair("house") }
    val info: DsIconPair by lazy { pair("info") }
    val list: DsIconPair by lazy { pair("list") }
    val lock: DsIconPair by lazy { pair("lock") }
    val magnifyingGlass: DsIconPair by lazy { pair("magnifying-glass") }
    val microphone: DsIconPair by lazy { pair("microphone") }
    val minus: DsIconPair by lazy { pair("minus") }
    val newspaper: DsIconPair by lazy { pair("newspaper") }
    val notePencil: DsIconPair by lazy { pair("note-pencil") }
    val paperPlaneTilt: DsIconPair by lazy { pair("paper-plane-tilt") }
    val pencilSimple: DsIconPair by lazy { pair("pencil-simple") }
    val phone: DsIconPair by lazy { pair("phone") }
    val plus: DsIconPair by lazy { pair("plus") }
    val shareNetwork: DsIconPair by lazy { pair("share-network") }
    val shieldCheck: DsIconPair by lazy { pair("shield-check") }
    val squaresFour: DsIconPair by lazy { pair("squares-four") }
    val star: DsIconPair by lazy { pair("star") }
    val trash: DsIconPair by lazy { pair("trash") }
    val tray: DsIconPair by lazy { pair("tray") }
    val user: DsIconPair by lazy { pair("user") }
    val users: DsIconPair by lazy { pair("users") }
    val wallet: DsIconPair by lazy { pair("wallet") }
    val warningCircle: DsIconPair by lazy { pair("warning-circle") }
    val x: DsIconPair by lazy { pair("x") }

    /** The glyph of a kebab-case Phosphor name, or null when the set has none. */
    fun byName(name: String): DsIconPair? = when (name) {
        "arrow-clockwise" -> arrowClockwise
        "bell" -> bell
        "book-open" -> bookOpen
        "bookmark-simple" -> bookmarkSimple
        "calendar-blank" -> calendarBlank
        "caret-down" -> caretDown
        "caret-left" -> caretLeft
        "caret-right" -> caretRight
        "chart-line-up" -> chartLineUp
        "chat-circle" -> chatCircle
        "check" -> check
        "check-circle" -> checkCircle
        "clock" -> clock
        "dots-three" -> dotsThree
        "folder" -> folder
        "gear" -> gear
        "heart" -> heart
        "house" -> house
        "info" -> info
        "list" -> list
        "lock" -> lock
        "magnifying-glass" -> magnifyingGlass
        "microphone" -> microphone
        "minus" -> minus
        "newspaper" -> newspaper
        "note-pencil" -> notePencil
        "paper-plane-tilt" -> paperPlaneTilt
        "pencil-simple" -> pencilSimple
        "phone" -> phone
        "plus" -> plus
        "share-network" -> shareNetwork
        "shield-check" -> shieldCheck
        "squares-four" -> squaresFour
        "star" -> star
        "trash" -> trash
        "tray" -> tray
        "user" -> user
        "users" -> users
        "wallet" -> wallet
        "warning-circle" -> warningCircle
        "x" -> x
        else -> null
    }
}
