package `fun`.harshit.studylauncher.island

/** The four states. */
enum class IslandState { Minimal, Compact, Expanded, Peek }
