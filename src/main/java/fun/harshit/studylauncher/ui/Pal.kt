package `fun`.harshit.studylauncher.ui

// Snapshot of app state: stage, mood, level, XP, streaks, reviews, rating and battle.
internal class Pal(
    val stage: Int, val mood: String, val level: Int, val xpTotal: Long,
    val xpInto: Long?, val xpNext: Long?,
    val streakNow: Int, val streakBest: Int, val streakState: String,
    val due: Int, val revState: String,
    val rating: Int?, val winStreak: Int, val battle: CsBattle?, val recent: List<Boolean>,
)
