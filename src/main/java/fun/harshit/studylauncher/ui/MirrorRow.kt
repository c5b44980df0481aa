package `fun`.harshit.studylauncher.ui

/**
 * One app's notification settings: whether it is mirrored, can be replied to, or is blocked.
 */
class MirrorRow(
    val pkg: String, val label: String, val mirror: Boolean, val reply: Boolean, val blocked: Boolean,
)
