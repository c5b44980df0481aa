package `fun`.harshit.studylauncher.ui

/**
 * By default a section is not open, has no ids and has an empty summary.
 */
private class Sec(val id: String, val title: String, val summary: String = "", val open: Boolean = false, val ids: Set<String> = emptySet(), val body: CallbackFn)
