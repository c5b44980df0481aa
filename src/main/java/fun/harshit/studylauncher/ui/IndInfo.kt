/*
 * Read-only holder grouping several strings, a list of s_2 parameters and text lines.
 */
package `fun`.harshit.studylauncher.ui

import J4.s_2

class IndInfo(
    val type: String,
    val title: String,
    val cat: String,
    val params: List<s_2>,
    val lines: List<String>,
    val help: String,
)
