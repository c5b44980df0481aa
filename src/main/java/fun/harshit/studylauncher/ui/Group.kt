package `fun`.harshit.studylauncher.ui

/** Holds either loaded items or an error message. */
internal class Group<T>(val items: List<T>? = null, val error: String? = null)
