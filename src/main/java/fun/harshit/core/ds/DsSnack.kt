package `fun`.harshit.core.ds

// Imperative snackbar feedback.
interface DsSnack {
    /**
     * The only method an implementation must supply; sayFor and undo both route through it.
     */
    fun say(message: String, actionLabel: String? = null, onAction: (() -> Unit)? = null)

    /** Same as say by default; durationMs is ignored. */
    fun sayFor(message: String, actionLabel: String?, durationMs: Long, onAction: (() -> Unit)?) =
        say(message, actionLabel, onAction)

    /** Shows the message with an "Undo" action. */
    fun undo(message: String, onUndo: (() -> Unit)?) = say(message, "Undo", onUndo)
}
