/*
 * Passes a JSON element straight to parseList and returns its result.
 */
package `fun`.harshit.studylauncher.data

import kotlinx.serialization.json.JsonElement

private fun Paper.refreshList(el: JsonElement) = parseList(el)
