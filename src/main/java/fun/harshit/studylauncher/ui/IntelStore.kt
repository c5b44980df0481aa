package `fun`.harshit.studylauncher.ui

/** Process-wide intel state, kept outside composition. */
object IntelStore { val state = IntelState() }
