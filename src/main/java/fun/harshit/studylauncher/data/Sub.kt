/*
 * Immutable record with a pass flag, a millisecond timestamp and optional seconds taken.
 */
package `fun`.harshit.studylauncher.data

class Sub(val slug: String, val title: String, val diff: String, val passed: Boolean, val atMs: Long, val takenSec: Int?)
