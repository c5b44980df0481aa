package `fun`.harshit.studylauncher.data

/** An economic-calendar item. [timeMs] is its time in milliseconds; [impact],
 * [forecast] and [previous] are display values. */
class EconEvent(
    val id: String,
    val title: String,
    val country: String,
    val timeMs: Long,
    val impact: String,
    val forecast: String,
    val previous: String,
)
