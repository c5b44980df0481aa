package `fun`.harshit.studylauncher

/** Reminders and calendar alerts. */
object ReminderExtractor : NotifExtractor {
    override val id = "reminders"
    override val label = "Calendar and reminders"
    override val kinds = "calendar.reminder_observed"
    private val pkgs = setOf(
        "com.google.android.calendar", "com.samsung.android.calendar",
        "com.google.android.apps.tasks", "com.google.android.keep",
        "com.microsoft.todos")

    override fun matches(r: NotifRecord) = r.pkg in pkgs
    override fun extract(r: NotifRecord): ParsedEvent? {
        val title = r.title?.trim().orEmpty()
        // Blank titles and group summaries yield no event.
        if (title.isEmpty() || "group_summary" in r.flags) return null
        return ParsedEvent(
            "calendar.reminder_observed", title,
            fields(mapOf("app" to r.appLabel, "title" to title.take(200),
                "text" to r.text?.take(200))),
            h("rem", r.pkg, title, r.text, r.whenMs / 60_000))
    }
}
