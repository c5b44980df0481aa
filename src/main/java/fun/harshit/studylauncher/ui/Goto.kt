/*
 * Holds a string key and an integer, compared field by field as a data class.
 */
package `fun`.harshit.studylauncher.ui

internal data class Goto(val key: String, val n: Int)
