package `fun`.harshit.studylauncher.jarvis

/** Browser-copilot renderable state. */
data class BrowseUi(
    val cards: List<BrowseCard> = emptyList(),
    val active: Int = 0,
    val killed: Boolean = false,
)
