package `fun`.harshit.studylauncher

import `fun`.harshit.studylauncher.data.Paper
import kotlinx.serialization.json.JsonObject

private suspend fun strategyDetail(a: JsonObject): Any? {
    // id is used before name; with neither, a hint is returned and nothing is looked up.
    val id = ConfigTools.s(a, "id") ?: ConfigTools.s(a, "name") ?: return "Give the strategy id (see strategies_list)."
    return Paper.detailText(id)
}
