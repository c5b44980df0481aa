/*
 * Holds a name plus two flags, bool and optional, both false by default.
 */
package `fun`.harshit.studylauncher.ui

internal class Port(val name: String, val bool: Boolean = false, val optional: Boolean = false)
