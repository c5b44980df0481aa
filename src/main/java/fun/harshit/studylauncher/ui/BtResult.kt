/*
 * Bundles lists of run JSON objects, names, metric maps, read objects and point curves with a bh
 * point list, trade triples and nullable comparison and glossary JSON.
 */
package `fun`.harshit.studylauncher.ui

import kotlinx.serialization.json.JsonObject

internal class BtResult(
    val runs: List<JsonObject>,
    val names: List<String>,
    val metrics: List<Map<String, Double>>,
    val read: List<JsonObject>,
    val curves: List<List<Pair<Double, Double>>>,
    val bh: List<Pair<Double, Double>>,
    val comparison: JsonObject?,
    val glossary: JsonObject?,
    val trades: List<Triple<Double, Double, Double>>,
)
