package `fun`.harshit.core.suite

/** A labelled action button on an island activity. */
data class IslandAction(
    val id: String,
    val label: String,
    val icon: String = "",
)
