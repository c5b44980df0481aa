/*
 * Parses detailed strategy JSON, returning null when the element is not an object.
 */
package `fun`.harshit.studylauncher.data

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

private fun Paper.detailS(el: JsonElement) = (el as? JsonObject)?.let { parseStrategy(it, true) }
