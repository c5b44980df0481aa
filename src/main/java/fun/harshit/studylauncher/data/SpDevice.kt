package `fun`.harshit.studylauncher.data

/** A playback device. */
data class SpDevice(val id: String, val name: String, val type: String, val active: Boolean)
