package `fun`.harshit.studylauncher

/** Per-app mirror rule: mirror its notifications, and allow replies to them. */
data class MirrorApp(val pkg: String, val label: String, val mirror: Boolean, val reply: Boolean)
