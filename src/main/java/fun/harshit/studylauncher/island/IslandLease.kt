/*
 * Works out how long an island activity may stay shown, and how it ranks against others. expiry
 * starts from an explicit expiresAtMs, or a countdown's end plus grace. For untrusted sources it
 * also applies a heartbeat lease or TTL from the last beat, capped at six hours after first
 * sighting.
 */
package `fun`.harshit.studylauncher.island

import `fun`.harshit.core.suite.IslandActivity

object IslandLease {

    private val LIVE_KINDS = setOf("call", "timer", "focus", "media", "progress")

    /**
     * Timed activities must heartbeat: the absence of the next beat is the expiry mechanism.
     */
    const val PROGRESS_MS = 6 * 60_000L
    const val LIVE_MS = 3 * 60_000L
    const val GRACE_MS = 5_000L
    const val DEFAULT_TTL_MS = 15 * 60_000L
    const val MAX_TTL_MS = 3 * 3600_000L
    const val HARD_MAX_MS = 6 * 3600_000L

    /**
     * Activities with progress get the six-minute lease unless their kind is call, timer or focus.
     */
    fun leaseMs(a: IslandActivity): Long =
        if (a.kind == "progress" || (a.progress != null && a.kind != "call" && a.kind != "timer" && a.kind != "focus")) PROGRESS_MS
        else LIVE_MS

    fun selfEnding(a: IslandActivity) =
        a.countDown && a.chronometerBase != null

    fun needsHeartbeat(a: IslandActivity) =
        !selfEnding(a) && (a.kind in LIVE_KINDS || a.chronometerBase != null || a.progress != null)

    fun expiry(a: IslandActivity, firstSeen: Long, beatAt: Long, trusted: Boolean): Long {
        var out = if (a.expiresAtMs > 0) a.expiresAtMs else Long.MAX_VALUE
        if (selfEnding(a)) {
            // Example: a countdown with chronometerBase 100000 and no expiresAtMs expires at
            // 105000.
            if (a.expiresAtMs <= 0L) out = minOf(out, a.chronometerBase!! + GRACE_MS)
        } else if (!trusted) {
            out = if (needsHeartbeat(a)) minOf(out, beatAt + leaseMs(a))
            else if (a.expiresAtMs == 0L) minOf(out, beatAt + DEFAULT_TTL_MS)
            else minOf(out, beatAt + MAX_TTL_MS)
        }
        if (!trusted) out = minOf(out, firstSeen + HARD_MAX_MS)
        return out
    }

    /**
     * The first matching branch wins, so a media activity with a chronometerBase ranks 2, not 4.
     */
    fun rank(a: IslandActivity) = when {
        a.kind == "call" -> 5
        a.kind == "media" || a.kind == "briefing" -> 2
        a.kind == "timer" || a.kind == "focus" || a.chronometerBase != null -> 4
        a.kind == "proposal" || a.kind == "approval" -> 3
        a.kind == "progress" -> 2
        else -> 1
    }

    fun hasLiveValue(a: IslandActivity) =
        a.chronometerBase != null || a.progress != null || a.count > 0 || a.kind == "call"
}
