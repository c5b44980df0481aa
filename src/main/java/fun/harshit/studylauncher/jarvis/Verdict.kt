package `fun`.harshit.studylauncher.jarvis

/** A [Level] together with the reason for it. */
data class Verdict(val level: Level, val why: String = "")
