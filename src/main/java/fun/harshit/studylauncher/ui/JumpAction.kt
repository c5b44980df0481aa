package `fun`.harshit.studylauncher.ui

/**
 * Plain holder; run is kept as given and not called here.
 */
internal class JumpAction(val key: String, val icon: v0.g_2, val title: String, val sub: String, val run: () -> Unit)
