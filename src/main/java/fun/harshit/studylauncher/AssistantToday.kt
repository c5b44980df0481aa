package `fun`.harshit.studylauncher

/** Today's open reminders at a glance: how many, and the next one. */
data class AssistantToday(val open: Int, val nextTitle: String?, val nextAtMs: Long)
