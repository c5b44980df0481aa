package `fun`.harshit.studylauncher

/** How often a phone-status row may go out: every 15 minutes on the charger, hourly on battery. */
object StatusGate {
    private const val CHARGING_MS = 15 * 60_000L
    private const val BATTERY_MS = 60 * 60_000L

    fun due(now: Long, lastAt: Long, charging: Boolean): Boolean =
        now - lastAt >= if (charging) CHARGING_MS else BATTERY_MS
}
