package `fun`.harshit.studylauncher

import `fun`.harshit.studylauncher.data.arr
import `fun`.harshit.studylauncher.data.str
import kotlinx.serialization.json.JsonElement

private suspend fun fetchAlertRules(): String {
    val alerts = Graph.api.get("/actions/markets/alerts") as JsonElement
    // Each rule becomes one bullet; anything but enabled "false", even a missing field, shows
    // (on). Raw JSON is cut to 300 characters.
    val items = alerts.arr("rules").joinToString("\n") { alert ->
        val flag = if (alert.str("enabled") == "false") " (off)" else " (on)"
        "• ${alert.str("name")} [id ${alert.str("id")}] ${alert.str("market")} " +
            "${alert.str("symbol")} ${alert.str("interval")}$flag: ${alert.toString().take(300)}"
    }
    // No rules means a blank string.
    return items.ifBlank { "No alerts." }
}
