/*
 * Immutable track record held by SpNow.track; artists is one string, and the duration is in
 * milliseconds.
 */
package `fun`.harshit.studylauncher.data

data class SpTrack(val uri: String, val name: String, val artists: String, val album: String, val cover: String, val durationMs: Long)
