/*
 * Turns the app's focus, stopwatch and media state into IslandActivity values, or null when
 * nothing should show. Each builder reads only its arguments, and the caller passes the current
 * time as now. Priorities fall from 70 for a running session to 60 for a break, 50 for the
 * stopwatch and 40 for media. The session and the break share the id FOCUS, and the when picks at
 * most one of them.
 */
package `fun`.harshit.studylauncher.island

import `fun`.harshit.core.suite.IslandAction
import `fun`.harshit.core.suite.IslandActivity

/**
 * Builds live activities from state the app already keeps. Pure: the
 * result depends only on the arguments.
 */
object IslandSources {

    /**
     * FOCUS and MEDIA also serve as the kind of their activities, and FOCUS is also the icon of a
     * running session.
     */
    const val FOCUS = "focus"
    const val STOPWATCH = "stopwatch"
    const val MEDIA = "media"

    fun focus(
        own: String,
        session: Boolean,
        startedAt: Long,
        endsAt: Long,
        breakEndsAt: Long,
        breakMinutes: Int,
        pomodoroLeft: Int,
        pomodoroTotal: Int,
        hardLocked: Boolean,
        now: Long,
    ): IslandActivity? = when {
        // The session branch is checked first, so it wins over an overlapping break. For example,
        // pomodoroTotal 4 and pomodoroLeft 3 give "Round 2 of 4", while a left or total of 0 falls
        // back to the locked text.
        session && now < endsAt -> IslandActivity(
            id = FOCUS,
            app = own,
            priority = 70,
            kind = FOCUS,
            title = "Focus",
            subtitle = pomodoroLeft.takeIf { it > 0 && pomodoroTotal > 0 }
                ?.let { "Round ${pomodoroTotal - it + 1} of $pomodoroTotal" }
                ?: "Distracting apps are locked",
            icon = FOCUS,
            chronometerBase = endsAt,
            countDown = true,
            durationMs = (endsAt - startedAt).coerceAtLeast(1),
            // No End action while the session is hard-locked.
            actions = if (hardLocked) emptyList() else listOf(IslandAction("stop", "End", "close")),
            expiresAtMs = endsAt + 3000L,
            deepLink = "app:$own",
        )
        // This branch is reached only when no session is running or now has passed endsAt. Its
        // length comes from breakMinutes, so 5 gives 300000 ms, and 0 is raised to 1. A past
        // breakEndsAt gives null.
        now < breakEndsAt -> IslandActivity(
            id = FOCUS,
            app = own,
            priority = 60,
            kind = FOCUS,
            title = "Break",
            subtitle = "The next round starts by itself",
            icon = "check",
            chronometerBase = breakEndsAt,
            countDown = true,
            durationMs = (breakMinutes * 60_000L).coerceAtLeast(1),
            actions = listOf(IslandAction("skip", "Skip", "next")),
            expiresAtMs = breakEndsAt + 3000L,
            deepLink = "app:$own",
        )
        else -> null
    }

    fun stopwatch(own: String, running: Boolean, startMs: Long, baseMs: Long): IslandActivity? {
        if (!running) return null
        // Moving the base back by the time already counted makes an upward count show the total.
        // For example, startMs 10000 and baseMs 4000 give a base of 6000, so at 12000 it shows
        // 6000 ms.
        return IslandActivity(
            id = STOPWATCH,
            app = own,
            priority = 50,
            kind = "timer",
            title = "Stopwatch",
            subtitle = "",
            icon = "timer",
            chronometerBase = startMs - baseMs,
            countDown = false,
            actions = listOf(
                IslandAction("toggle", "Pause", "pause"),
                IslandAction("reset", "Reset", "close"),
            ),
            deepLink = "app:$own",
        )
    }

    fun media(own: String, active: Boolean, playing: Boolean, title: String, subtitle: String, now: Long): IslandActivity? {
        // A blank title counts as no media.
        if (!active || title.isBlank()) return null
        return IslandActivity(
            id = MEDIA,
            app = own,
            priority = 40,
            kind = MEDIA,
            title = title,
            subtitle = subtitle,
            icon = "headphones",
            actions = listOf(
                IslandAction("toggle", if (playing) "Pause" else "Play", if (playing) "pause" else "play"),
                IslandAction("next", "Next", "next"),
            ),
            // Paused media expires after three minutes.
            expiresAtMs = if (playing) 0L else now + 3 * 60_000,
            deepLink = "app:$own",
        )
    }
}
