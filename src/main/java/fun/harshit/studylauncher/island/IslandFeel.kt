package `fun`.harshit.studylauncher.island

import java.util.Locale
import kotlin.math.abs
import kotlin.math.max

/**
 * Island feel: pure math for the island's motion and label decisions, kept
 * apart from Compose and Android, with names on the tuning constants.
 */
object IslandFeel {
    // Card open travel and push distance (dp).
    const val OPEN_TRAVEL_DP = 96f
    const val PUSH_DP = 28f

    // Drag-commit fractions of travel and the fling speed that commits regardless.
    const val OPEN_FRACTION = 0.35f
    const val CLOSE_FRACTION = 0.4f
    const val FLING_DP_S = 700f

    // Hide duration, put-away drag distance and minimum tap target.
    const val HIDE_MINUTES = 10
    const val PUT_AWAY_DP = 56f
    const val MIN_HIT_DP = 48f

    // Sideways carousel: dp nudge and fling velocity that commit a slide.
    const val SIDE_DP = 56f
    const val SIDE_FLING_DP_S = 600f

    // Upward fling speed that puts the island away.
    const val PUT_AWAY_FLING_DP_S = 1100f

    // Touches this soon after the island appears are ignored.
    const val APPEAR_GUARD_MS = 150L

    // Touches within this margin of either screen edge are left to system gestures.
    const val EDGE_ZONE_DP = 24f

    /** True when [screenX] lies within the edge zone of either side. */
    fun inGestureZone(screenX: Float, displayW: Float, density: Float): Boolean {
        val zone = density * EDGE_ZONE_DP
        return screenX < zone || screenX > displayW - zone
    }

    /** Ignores touches right after the island appears and touches inside the edge zones. */
    fun ignoreTouch(sinceAppearMs: Long, screenX: Float, displayW: Float, density: Float): Boolean =
        (sinceAppearMs in 0..<APPEAR_GUARD_MS) ||
            (displayW > 0f && inGestureZone(screenX, displayW, density))

    /** A single sortable key for a size in dp. */
    fun key(wDp: Float, hDp: Float): Float = wDp / 100f + hDp

    /** The vertical drag outcome. */
    enum class Vertical { Stay, Open, Close, PutAway }

    /** Decides what a finished vertical drag does. */
    fun vertical(expanded: Boolean, dy: Float, vy: Float, travel: Float = OPEN_TRAVEL_DP): Vertical {
        if (expanded) {
            return if (dy / travel + 1f < 0.6f || vy < -FLING_DP_S) Vertical.Close else Vertical.Stay
        }
        return when {
            dy > 0f && (dy / travel > OPEN_FRACTION || vy > FLING_DP_S) -> Vertical.Open
            dy < 0f && (-dy > PUT_AWAY_DP || vy < -PUT_AWAY_FLING_DP_S) -> Vertical.PutAway
            else -> Vertical.Stay
        }
    }

    /** Drag progress of the card: 0 collapsed, 1 expanded, rubber-banded past both ends. */
    fun cardProgress(expanded: Boolean, dy: Float, travel: Float = OPEN_TRAVEL_DP): Float {
        var progress = dy / travel + (if (expanded) 1f else 0f)
        if (progress < 0f) {
            progress = -rubber(-progress * travel, 24f) / travel
        } else if (progress > 1f) {
            progress = rubber((progress - 1f) * travel, 16f) / travel + 1f
        }
        return progress
    }

    /** Interpolation weight of the item at [i] for the current key [cur]: held near the ends, eased between. */
    fun weight(keys: List<Float>, i: Int, cur: Float): Float {
        val own = keys[i]
        val prev = keys.getOrNull(i - 1)
        val next = keys.getOrNull(i + 1)
        val w = if (cur == own) {
            1f
        } else if (cur < own) {
            prev?.let { ((cur - it) / (own - it)).coerceIn(0f, 1f) } ?: 1f
        } else {
            next?.let { ((it - cur) / (it - own)).coerceIn(0f, 1f) } ?: 1f
        }
        return ((w - 0.5f) / 0.35f).coerceIn(0f, 1f)
    }

    /** Cross-axis lock: true when the drag is at least as vertical as horizontal. */
    fun lockVertical(dx: Float, dy: Float) = abs(dy) >= abs(dx)

    fun stackStyle(count: Int) = when {
        count <= 1 -> "none"
        count <= 3 -> "dots"
        else -> "plus"
    }

    /** Motion is reduced when either the system preference or the app setting asks for it. */
    fun reduceMotion(systemReduced: Boolean, override: Boolean) = systemReduced || override

    /** Rubber band: grows with |x| but approaches [limit] asymptotically; keeps the sign of [x]. */
    fun rubber(x: Float, limit: Float, k: Float = 0.55f): Float {
        if (limit <= 0f) return 0f
        val band = (1f - 1f / (abs(x) * k / limit + 1f)) * limit
        return if (x < 0f) -band else band
    }

    enum class Accent { Call, Timer, Alert, Info, Neutral }

    fun accent(kind: String, icon: String = ""): Accent = when (kind) {
        "call" -> Accent.Call
        "timer", "focus" -> Accent.Timer
        "alarm" -> Accent.Alert
        "message", "proposal" -> Accent.Info
        "progress", "generic", "media" -> Accent.Neutral
        else -> if (icon == "bell") Accent.Alert else Accent.Neutral
    }

    enum class ActionRole { Primary, Danger, Neutral }

    fun actionRole(id: String): ActionRole = when (id.lowercase(Locale.ROOT)) {
        "accept", "answer", "ok", "yes", "auto", "confirm" -> ActionRole.Primary
        "cancel", "hangup", "end", "stop", "close", "decline" -> ActionRole.Danger
        else -> ActionRole.Neutral
    }

    // Font scale above 1, or 0.
    private fun over(fs: Float): Float = (fs - 1f).coerceAtLeast(0f)

    fun cardHGrow(fs: Float): Float = over(fs) * 0.6f + 1f

    fun compactHGrow(fs: Float): Float = over(fs) * 0.3f + 1f

    fun compactWGrow(fs: Float): Float = over(fs) * 0.5f + 1f

    fun hitSize(drawn: Float, min: Float = MIN_HIT_DP): Float = max(drawn, min)

    /** Step to the neighbouring item (+1 next, -1 previous) a finished sideways drag commits to, or 0. */
    fun side(dx: Float, vx: Float, index: Int, count: Int): Int {
        val step = when {
            dx < -SIDE_DP || (dx < 0f && vx < -SIDE_FLING_DP_S) -> 1
            dx > SIDE_DP || (dx > 0f && vx > SIDE_FLING_DP_S) -> -1
            else -> 0
        }
        val target = index + step
        return if (step != 0 && target >= 0 && target < count) step else 0
    }

    /** Sideways offset while dragging: stiffer toward a missing neighbour than toward an existing one. */
    fun sideOffset(dx: Float, index: Int, count: Int, limit: Float = 40f): Float =
        if ((dx > 0f && index <= 0) || (dx < 0f && index >= count - 1)) {
            rubber(dx, limit)
        } else {
            rubber(dx, 96f, 0.9f)
        }
}
