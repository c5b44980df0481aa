/*
 * Converts between JSON and the model catalog with no I/O. parse reads the models array first and
 * returns null if no usable model exists. It then decodes the config and recommended objects
 * through the shared choices helper. encode writes the same shape that choices reads: each
 * category key maps to an object with model and effort fields.
 */
package `fun`.harshit.studylauncher.jarvis

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/** Pure codec for the model catalog + saved config. */
object ModelConfigCodec {
    /**
     * Blank strings count as absent, so callers can fall back with ?:.
     */
    private fun str(o: JsonObject, k: String) = (o[k] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
    private fun choices(e: JsonElement?): Map<BrainCategory, BrainChoice> {
        val o = e as? JsonObject ?: return emptyMap()
        // Only BrainCategory keys are looked up, so unknown keys are ignored. A category whose
        // entry is missing or has no model is dropped, not defaulted.
        return BrainCategory.values().mapNotNull { c -> (o[c.key] as? JsonObject)?.let { x ->
            val m = str(x, "model") ?: return@mapNotNull null
            // An effort outside EFFORTS falls back to "medium". For example, "Ultra" is lowercased
            // to "ultra", which is rejected.
            c to BrainChoice(m, (str(x, "effort")?.lowercase()?.takeIf { it in EFFORTS } ?: "medium"))
        } }.toMap()
    }

    fun encode(cfg: Map<BrainCategory, BrainChoice>): JsonObject = buildJsonObject {
        cfg.forEach { (c, ch) -> put(c.key, buildJsonObject { put("model", ch.model); put("effort", ch.effort) }) }
    }

    fun parse(e: JsonElement): ModelCatalog? {
        val o = e as? JsonObject ?: return null
        val models = (o["models"] as? JsonArray)?.mapNotNull { m ->
            val mo = m as? JsonObject
            val id = mo?.let { str(it, "id") } ?: return@mapNotNull null
            // Efforts are lowercased and filtered to EFFORTS. A missing array, or one where
            // nothing survives, yields the full EFFORTS list, so efforts is never empty.
            val efforts = (mo["efforts"] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.lowercase() }
                ?.filter { it in EFFORTS }?.ifEmpty { EFFORTS } ?: EFFORTS
            ModelOption(id, str(mo, "name") ?: id, str(mo, "description") ?: "", efforts,
                str(mo, "defaultEffort")?.lowercase()?.takeIf { it in EFFORTS } ?: "medium")
        } ?: emptyList()
        // A payload with no model carrying a non-blank id is treated as unparseable.
        if (models.isEmpty()) return null
        return ModelCatalog(models, choices(o["config"]), choices(o["recommended"]))
    }
}
