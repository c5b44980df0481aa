package `fun`.harshit.studylauncher.data

/** A dashboard = a titled stack of panels. */
data class PDash(
    val id: String,
    val title: String,
    val panels: List<PPanel>,
    /** Time range; empty when unset. */
    val range: String = "",
)
