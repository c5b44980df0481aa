package `fun`.harshit.core.ds

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Maps generic icon names onto Phosphor glyphs and variants.
 *
 * The mapping is semantic, not 1:1 by name. The app asks for what the UI means
 * (`"Search"`, `"Lock"`) and this table picks the glyph (`magnifying-glass`, `lock`).
 * Names mapped to `null` have no Phosphor glyph, so [resolve] returns `null` for them.
 */
internal object DsIconMap {

    internal enum class Variant { Regular, Fill, Mirrored, Rotated180 }

    /**
     * Variant defaults to Regular, so plain entries such as "Search" draw the unmodified outline
     * glyph.
     */
    class Entry(val phosphor: String, val variant: Variant = Variant.Regular)

    /**
     * Several names share one glyph. "Clock" and "Snooze" both draw clock, and "ChevronUp" is
     * caret-down turned by 180 degrees. Null entries keep the name listed while drawing nothing.
     */
    val table: Map<String, Entry?> = mapOf(
        "Search" to Entry("magnifying-glass"),
        "Settings" to Entry("gear"),
        "Refresh" to Entry("arrow-clockwise"),
        "More" to Entry("dots-three"),
        "Menu" to Entry("list"),
        "Add" to Entry("plus"),
        "Close" to Entry("x"),
        "Back" to Entry("caret-left", Variant.Mirrored),
        "Check" to Entry("check"),
        "Edit" to Entry("pencil-simple"),
        "Delete" to Entry("trash"),
        "Share" to Entry("share-network"),
        "Send" to Entry("paper-plane-tilt", Variant.Mirrored),
        "Lock" to Entry("lock"),
        "Bell" to Entry("bell"),
        "Info" to Entry("info"),
        "Warning" to Entry("warning-circle"),
        "Person" to Entry("user"),
        "Star" to Entry("star", Variant.Fill),
        "Calendar" to Entry("calendar-blank"),
        "ChevronDown" to Entry("caret-down"),
        "ChevronUp" to Entry("caret-down", Variant.Rotated180),
        "ChevronRight" to Entry("caret-right", Variant.Mirrored),
        "ChevronLeft" to Entry("caret-left", Variant.Mirrored),
        "Home" to Entry("house", Variant.Fill),
        "HomeOutline" to Entry("house", Variant.Regular),
        "Book" to Entry("book-open", Variant.Fill),
        "BookOutline" to Entry("book-open", Variant.Regular),
        "Chart" to Entry("chart-line-up", Variant.Fill),
        "ChartOutline" to Entry("chart-line-up", Variant.Regular),
        "Mic" to Entry("microphone", Variant.Fill),
        "Clock" to Entry("clock"),
        "Remove" to Entry("minus"),
        "Snooze" to Entry("clock"),
        "Bookmark" to Entry("bookmark-simple", Variant.Regular),
        // No Phosphor glyph for the names below.
        "Play" to null,
        "Paw" to null,
        "PawOutline" to null,
        "Dish" to null,
        "DishOutline" to null,
        "Toolbox" to null,
        "ToolboxOutline" to null,
        "Sparkle" to null,
        "SparkleOutline" to null,
        "Expand" to null,
        "SkipNext" to null,
        "SkipPrevious" to null,
        "PlayPause" to null,
        "VolumeUp" to null,
        "VolumeDown" to null,
        "VolumeMute" to null,
        "Pause" to null,
        "Headphones" to null,
        "HeadphonesOutline" to null,
        "Download" to null,
        "Rewind" to null,
        "Forward" to null,
    )

    /**
     * Resolves a generic icon name to its Phosphor vector, or `null` when Phosphor
     * icons are disabled or the name has no glyph.
     */
    fun resolve(name: String): ImageVector? {
        // Checked before any lookup, so when Phosphor icons are off no glyph is looked up and no
        // vector is built.
        if (!dsPhosphorIcons()) return null
        // A name missing from the table and a name mapped to null both return null here. Keys are
        // matched exactly and are case-sensitive.
        val entry = table[name] ?: return null
        // A glyph name that DsPhosphor.byName does not know also resolves to null instead of
        // failing.
        val phosphor = DsPhosphor.byName(entry.phosphor) ?: return null
        // Only the requested variant's lazy vector gets built. The other variants of the same pair
        // stay unbuilt.
        return when (entry.variant) {
            Variant.Regular -> phosphor.regular
            Variant.Fill -> phosphor.fill
            Variant.Mirrored -> phosphor.mirrored
            Variant.Rotated180 -> phosphor.rotated180
        }
    }
}
