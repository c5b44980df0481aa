/*
 * Turns notifications from a fixed set of ride app packages into transport.ride_event events.
 * matches filters by package. extract scans the notification's combined text for keywords to pick
 * one trip stage, or returns null if none fits. It then packs the app, the stage and a short text
 * excerpt with a time-bucketed dedupe key.
 */
package `fun`.harshit.studylauncher

import kotlinx.serialization.json.JsonObject

/**
 * Ride-hailing trip status read from ride app notifications. Repeated pings for
 * the same stage share a dedupe key within a two-minute bucket.
 */
object RideExtractor : NotifExtractor {

    override val id       = "rides"
    override val label    = "Ride apps"
    override val kinds    = "transport.ride_event"

    private val pkgs = setOf(
        "com.ubercab",
        "com.olacabs.customer",
        "com.rapido.passenger",
        "in.redbus.android",
    )

    override fun matches(r: NotifRecord) = r.pkg in pkgs

    override fun extract(r: NotifRecord): ParsedEvent? {
        val body = r.all()
        // Checks run top to bottom and the first match wins, so text containing both "arrived" and
        // "fare" becomes driver_arrived.
        val status = when {
            Regex("arrived|is here|reached your pickup", RegexOption.IGNORE_CASE).containsMatchIn(body) -> "driver_arrived"
            Regex("arriving|on the way|on its way", RegexOption.IGNORE_CASE).containsMatchIn(body) -> "driver_arriving"
            Regex("trip (?:has )?started|ride started|enjoy your ride", RegexOption.IGNORE_CASE).containsMatchIn(body) -> "started"
            Regex("completed|reached your destination|fare|thanks for riding|receipt", RegexOption.IGNORE_CASE).containsMatchIn(body) -> "completed"
            Regex("cancel", RegexOption.IGNORE_CASE).containsMatchIn(body) -> "cancelled"
            Regex("confirmed|booked|assigned", RegexOption.IGNORE_CASE).containsMatchIn(body) -> "booked"
            else -> return null
        }
        val app = r.appLabel
        return ParsedEvent(
            kind = kinds, subject = app,
            fields = fields(mapOf("app" to app, "status" to status, "text" to (r.text ?: r.title ?: "").take(200))),
            dedupeKey = h("ride", r.pkg, status, r.whenMs / 120_000),  // 2-min bucket per stage
        )
    }
}
