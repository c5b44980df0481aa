/*
 * Holds a named graph with its JSON spec; the rules default to null.
 */
package `fun`.harshit.studylauncher.ui

import kotlinx.serialization.json.JsonObject

internal class Saved(
        val name: String,
        val graph: List<GNode>,
        val spec: JsonObject,
        val rules: RuleSet? = null,
)
