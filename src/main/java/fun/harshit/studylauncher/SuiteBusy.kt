package `fun`.harshit.studylauncher

/** In-flight state of one app: a label and an optional progress fraction. */
class SuiteBusy(val label: String, val fraction: Float?)
