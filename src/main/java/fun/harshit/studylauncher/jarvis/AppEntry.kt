package `fun`.harshit.studylauncher.jarvis

/** An app's label and package name. */
data class AppEntry(val label: String, val pkg: String)
