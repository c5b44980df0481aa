/*
 * Implementers supply app lists, per-package lock, badge and update queries, mission and session
 * timing, display prefs and pomodoro counters. Now playing, life data, assistant summary and
 * headlines default to null or empty, and headline refresh and the play toggle default to no-ops,
 * so an implementation overrides only what it has.
 */
package `fun`.harshit.studylauncher.ui.home2

import `fun`.harshit.studylauncher.AssistantToday
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Mission

/**
 * Everything New Home reads from its data and prefs.
 */
interface H2Source {
    // data
    val family: List<AppInfo>
    val hardBlocked: Boolean
    val breakEndsAt: Long
    val mission: Mission?
    val todoCount: Int
    val nowPlaying: H2Now? get() = null
    val life: LifeData? get() = null

    fun locked(pkg: String): Boolean
    fun badge(pkg: String): Int
    fun suggested(n: Int): List<AppInfo>
    fun name(a: AppInfo): String
    fun updates(pkgs: List<String>): Set<String>

    val assistantToday: AssistantToday? get() = null
    /** Headlines; empty by default. */
    val headlines: List<H2Headline> get() = emptyList()
    suspend fun refreshHeadlines(): Unit = Unit
    val sessionActive: Boolean
    val sessionStartedAt: Long
    val sessionEndsAt: Long

    /** Flip the now-playing play/pause. */
    fun toggleNow() = Unit

    // prefs read
    val marketsRaw: String
    val showLabels: Boolean
    val iconShape: Int

    /** Pomodoro state, read-only. */
    val pomodoroLeft: Int
    val pomodoroWork: Int
    val pomodoroBreak: Int
    val pomodoroTotal: Int
}
