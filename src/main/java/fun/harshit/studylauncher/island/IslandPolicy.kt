package `fun`.harshit.studylauncher.island

import `fun`.harshit.core.suite.IslandAction
import `fun`.harshit.core.suite.IslandActivity
import java.util.Locale

/** Pure decision core for the island, free of Android types. */
object IslandPolicy {
    const val PEEK_MS = 4000L

    /** Minimum spacing between auto-peeks. */
    const val PEEK_GAP_MS = 60_000L

    const val EXIT_MS = 260L

    const val EXPANDED_IDLE_MS = 6000L

    /** How long a compact island stays up when it has no live value and no
     *  action besides Open. */
    const val STATIC_COMPACT_MS = 5_000L

    /** How long a compact island stays up when it offers actions besides Open. */
    const val ACTIONABLE_COMPACT_MS = 20_000L

    const val SNOOZE_MS = 600_000L

    /** Contact tiers whose messages and calls are shown in full. */
    private val ALLOWED_TIERS: Set<String> = setOf("family", "close")

    /** Call subtitles that carry no personal content. */
    private val CALL_STATUS: Set<String> = setOf(
        "On call", "On hold", "Calling", "Incoming call", "Ending", "Blocked", "Missed call",
    )

    /** Messages and calls from tiers outside [ALLOWED_TIERS] are reduced to a
     *  generic title, a known call status (else empty) and, for messages, only
     *  the Open action. */
    fun sanitize(a: IslandActivity): IslandActivity {
        val tiered = a.kind == "message" || a.kind == "call"
        // The tier is compared case-insensitively, so "Family" counts. Kinds other than message
        // and call pass through unchanged.
        if (!tiered || a.tier.lowercase(Locale.ROOT) in ALLOWED_TIERS) return a
        val call = a.kind == "call"
        return a.copy(
            title = if (call) "Call" else "New message",
            subtitle = if (call) a.subtitle.takeIf { it in CALL_STATUS } ?: "" else "",
            actions = if (call) a.actions else a.actions.filter { it.id == "open" },
        )
    }

    /** Card actions: everything except Open, at most two. */
    fun cardActions(a: IslandActivity): List<IslandAction> {
        // Order is kept, so the first two non-Open actions win.
        val extra = a.actions.filterNot { it.id == "open" }
        return extra.take(2)
    }

    /** Auto-peek only for a new activity, outside DND, while not hidden, and at
     *  most once per [PEEK_GAP_MS] (a clock that went backwards also allows it). */
    fun shouldPeek(
        isNew: Boolean,
        dnd: Boolean,
        lastAutoPeekAt: Long,
        now: Long,
        hidden: Boolean,
    ): Boolean =
        isNew && !dnd && !hidden &&
            (lastAutoPeekAt == 0L || now - lastAutoPeekAt >= PEEK_GAP_MS || now < lastAutoPeekAt)

    /** The island shows only with the screen on, unlocked and the status bar visible. */
    fun visible(screenOn: Boolean, keyguardLocked: Boolean, statusBarVisible: Boolean): Boolean =
        screenOn && !keyguardLocked && statusBarVisible

    /** Where a tap on the island goes. [Publisher] = the source app (no deep
     *  link). [App] = an `app:` deep link naming a package (empty = the source
     *  app). [Uri] = any other deep link. */
    sealed class Link {
        object Publisher : Link()
        data class App(val pkg: String) : Link()
        data class Uri(val uri: String) : Link()
    }

    fun classifyLink(a: IslandActivity): Link {
        val raw = a.deepLink.trim()
        return when {
            raw.isEmpty() -> Link.Publisher
            raw.startsWith("app:") -> Link.App(raw.removePrefix("app:").trim().ifEmpty { a.app })
            else -> Link.Uri(raw)
        }
    }

    /** Running seconds of the chronometer: count-down → max(0, ceil((cb-now)/1000)),
     *  count-up → max(0, (now-cb)/1000). Null without a chronometer. */
    fun clockSeconds(a: IslandActivity, now: Long): Long? {
        val cb = a.chronometerBase ?: return null
        return if (a.countDown) {
            // Adding 999 rounds the division up: 1001 ms left shows 2 and 1 ms shows 1. Zero
            // appears only at or past the base.
            maxOf((cb - now + 999) / 1000, 0L)
        } else {
            // Count-up truncates, so 1999 ms elapsed shows 1.
            maxOf((now - cb) / 1000, 0L)
        }
    }

    /** Short value for the compact island: the clock, else progress in %, else
     *  the count (capped at "99+"), else the first 8 characters of the title. */
    fun compactValue(a: IslandActivity, now: Long): String {
        clockSeconds(a, now)?.let { clockText(it) }?.let { return it }
        // Truncated, so a progress of 0.999 shows "99%".
        a.progress?.let { return "${(it * 100).toInt()}%" }
        // A count of zero or less falls through to the title.
        a.count.takeIf { it > 0 }?.let { return if (it > 99) "99+" else it.toString() }
        return a.title.take(8)
    }

    /** H:MM:SS from one hour on, else M:SS. */
    fun clockText(sec: Long): String = if (sec >= 3600)
            /**
             * For example, 3725 s gives "1:02:05" and 125 s gives "2:05".
             */
            String.format("%d:%02d:%02d", sec / 3600, (sec % 3600) / 60, sec % 60)
        else
            String.format("%d:%02d", sec / 60, sec % 60)

    /** Spoken form, e.g. "Timer. 23 seconds left". */
    fun describe(a: IslandActivity, now: Long): String {
        val time = clockSeconds(a, now)?.let {
            "$it " + if (a.countDown) "seconds left" else "seconds"
        }
        // Blank title or subtitle is dropped, so no empty sentence is joined in.
        return listOfNotNull(a.title.ifBlank { null }, a.subtitle.ifBlank { null }, time)
            .joinToString(". ")
    }

    /** How long this activity stays up before finishing on its own; null while
     *  it has a live value. */
    fun quietAfterMs(a: IslandActivity): Long? = when {
        // With a live value this never times out on its own.
        IslandLease.hasLiveValue(a) -> null
        a.actions.any { it.id != "open" } -> ACTIONABLE_COMPACT_MS
        else -> STATIC_COMPACT_MS
    }

    /** Ring fill (0f..1f): the published progress, else the elapsed share of a
     *  count-down with a known duration; null = no ring. */
    fun ringFraction(a: IslandActivity, now: Long): Float? {
        // A published progress is returned as is, without clamping.
        a.progress?.let { return it }
        val cb = a.chronometerBase ?: return null
        if (a.countDown && a.durationMs > 0L) {
            // For example, with a 60000 ms duration and 15000 ms left the fill is 0.75. Before the
            // start or past the end it is clamped.
            return (1f - (cb - now).toFloat() / a.durationMs).coerceIn(0f, 1f)
        }
        return null
    }

}
