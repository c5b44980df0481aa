package `fun`.harshit.studylauncher

import `fun`.harshit.studylauncher.data.Paper
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private suspend fun strategyAction(a: JsonObject, name: String): String {
    val paper = Paper
    // id is tried first, then name.
    val strategyId = ConfigTools.s(a, "id") ?: ConfigTools.s(a, "name")
        ?: return "Give the strategy id (see strategies_list)."
    val strategy = paper.find(strategyId)
        ?: return "No such strategy. Use strategies_list."

    // Live strategies need an explicit confirmed:true before they are touched.
    if (strategy.mode.equals("live", ignoreCase = true) &&
        (a["confirmed"] as? JsonPrimitive)?.content != "true"
    ) {
        return "${strategy.name} is a LIVE strategy. Stopping, resetting or " +
            "deleting it is for you to do in Strategies, or the owner must confirm " +
            "and the call must carry confirmed:true."
    }

    // Any name other than paper_stop or paper_reset deletes the strategy.
    return when (name) {
        "paper_stop" -> { paper.control(strategy.id, "stop"); "Stopped ${strategy.name}." }
        "paper_reset" -> {
            val amount = ConfigTools.s(a, "capital")?.toDoubleOrNull()
            // capital is optional, but if given it must parse above 0, so "0" or "abc" is refused.
            if (ConfigTools.s(a, "capital") != null && (amount == null || amount <= 0))
                return "capital must be a number above 0."
            // A null amount resets with the strategy's current capital.
            paper.control(strategy.id, "reset", amount)
            "Reset ${strategy.name}${amount?.let { " with capital $it" } ?: " (same capital)"}."
        }
        else -> { paper.remove(strategy.id); "Deleted ${strategy.name}." }
    }
}
