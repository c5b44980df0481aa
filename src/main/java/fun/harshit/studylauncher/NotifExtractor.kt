package `fun`.harshit.studylauncher

/** A notification parser: [matches] picks its notifications, [extract] turns one into an event. */
interface NotifExtractor {
    val id: String
    val label: String
    val kinds: String
    fun matches(r: NotifRecord): Boolean
    fun extract(r: NotifRecord): ParsedEvent?
}
