/*
 * Holds one note: a position in seconds, its text and a timestamp.
 */
package `fun`.harshit.studylauncher.data

data class YtNote(val sec: Int, val text: String, val at: Long)
