/*
 * Holds an icon string, a label, an on flag that defaults to false, and a go callback.
 */
package `fun`.harshit.studylauncher.ui

internal class QuickItem(val icon: String, val label: String, val on: Boolean = false, val go: () -> Unit)
