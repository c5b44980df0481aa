/*
 * Holds a stored row's id, JSON text, size and dedupe tag.
 */
package `fun`.harshit.core.suite

class Stored(val id: Long, val json: String, val size: Int, val dedupe: String = "")
