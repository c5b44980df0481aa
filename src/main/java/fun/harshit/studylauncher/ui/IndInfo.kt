/*
 * Read-only holder grouping several strings, a list of (key, label, default) parameters and text lines.
 */
package `fun`.harshit.studylauncher.ui


class IndInfo(
    val type: String,
    val title: String,
    val cat: String,
    val params: List<Triple<String, String, String>>,
    val lines: List<String>,
    val help: String,
)
