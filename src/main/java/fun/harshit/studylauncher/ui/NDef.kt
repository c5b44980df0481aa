/*
 * Describes one node kind: its ports, parameters, category and help text.
 */
package `fun`.harshit.studylauncher.ui

internal class NDef(
    val type: String,
    val title: String,
    val cat: String,
    val ins: List<Port>,
    val outs: List<Port>,
    val params: List<PDef>,
    val help: String,
)
