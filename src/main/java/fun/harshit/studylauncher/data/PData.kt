package `fun`.harshit.studylauncher.data

/** Resolved data for one panel. */
sealed class PData
