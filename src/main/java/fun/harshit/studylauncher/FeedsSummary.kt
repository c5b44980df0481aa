package `fun`.harshit.studylauncher

import `fun`.harshit.studylauncher.data.arr
import `fun`.harshit.studylauncher.data.str

private suspend fun feedsSummary(): String {
    val feeds = Graph.api.get("/actions/news/feeds").arr("feeds")
    // Any enabled value other than the text "false" shows as on.
    val text = feeds.joinToString("\n") { f ->
        val on = if (f.str("enabled") == "false") "off" else "on"
        "• ${f.str("id")} | ${f.str("name")} | ${f.str("category")} | $on"
    }
    // An empty feed list gives a blank string, shown as "No feeds." instead.
    return text.ifBlank { "No feeds." }
}
