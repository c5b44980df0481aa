/*
 * Immutable playlist record; as a data class, equality compares all five fields.
 */
package `fun`.harshit.studylauncher.data

data class SpPlaylist(val id: String, val name: String, val count: Int, val cover: String, val uri: String)
