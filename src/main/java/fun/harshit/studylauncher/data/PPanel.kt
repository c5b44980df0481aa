package `fun`.harshit.studylauncher.data

/** One dashboard panel: what to draw ([type]), from which source ([ds]) and how to read it. */
data class PPanel(
    val id: String,
    val title: String,
    val type: String,
    val ds: String,
    val query: String = "",
    val path: String = "",
    val x: String = "",
    val y: String = "",
    val unit: String = "",
    val min: String = "",
    val max: String = "",
    val thresholds: String = "",
    /** Seconds between reloads. */
    val refresh: Int = 15,
    /** Width in grid cells, 1..3. */
    val size: Int = 1,
    val tpl: String = "",
    /** Time range; empty follows the dashboard. */
    val range: String = "",
)
