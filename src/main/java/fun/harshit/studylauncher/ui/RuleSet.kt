/*
 * Holds plain lists of entry and exit rules with their flags and strings.
 */
package `fun`.harshit.studylauncher.ui

internal class RuleSet(
        val entryAll: Boolean,
        val entry: List<Rule>,
        val exitAll: Boolean,
        val exit: List<Rule>,
        val side: String,
        val stop: String,
        val target: String,
)
