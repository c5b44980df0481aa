/*
 * Holds battle strings, topic and mile pair lists, and an optional solve total.
 */
package `fun`.harshit.studylauncher.ui

internal class Extra(val battles: List<String>, val topics: List<Pair<*, *>>, val miles: List<Pair<*, *>>, val solvesTotal: Int?)
