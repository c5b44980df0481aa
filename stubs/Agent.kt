// Stands in for the server's launcher agent: the chat that turns a conversation into what to say and
// the actions to run (/actions/agent/chat), its online look-up tools (/actions/agent/tool: weather,
// currency, define, translate, crypto, wiki), the spoken routines (/actions/assistant/routines) and
// their briefing text (/actions/assistant/speak), and the notification mirror rules
// (/actions/notifications/mirror/rules). The routines live in [Shared.routines]: the assistant's
// schedule (/actions/assistant/schedule) lists their next runs. Like the jarvis stand-in it thinks nothing: actions come from
// what the request names (an app label after "open", a snake_case tool name with key=value words).
// Seed data: stubs/data/assistant.json (routines, mirrorRules, weather, rates).
package stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class Agent(r: Router, shared: Shared) {
    private val seed = Seeds.load("assistant")
    private var seq = 0
    private val routines = shared.routines
    private var mirror: JsonObject = seed.o("mirrorRules").with("updated_at" to System.currentTimeMillis())
    private val weather = seed.o("weather")
    private val rates = seed.o("rates")

    init {
        for (x in seed.a("routines")) routines[x.s("id")!!] = x.jsonObject

        r.post("/actions/agent/chat") { chat(it) }
        r.post("/actions/agent/tool") { tool(it) }

        r.get("/actions/assistant/routines") { ok(mapOf("routines" to routines.values.toList())) }
        r.post("/actions/assistant/routines") { q ->
            bad(q.body)?.let { return@post err(400, it) }
            val id = "rt${++seq}"
            routines[id] = q.body.with("id" to id)
            ok(routines[id])
        }
        r.put("/actions/assistant/routines/{id}") { q ->
            if (routines[q.p("id")] == null) return@put err(404, "No such routine")
            bad(q.body)?.let { return@put err(400, it) }
            routines[q.p("id")] = q.body.with("id" to q.p("id"))
            ok(routines[q.p("id")])
        }
        r.delete("/actions/assistant/routines/{id}") { q ->
            if (routines.remove(q.p("id")) == null) err(404, "No such routine") else ok(mapOf("ok" to true))
        }
        r.get("/actions/assistant/speak") { q ->
            val rt = routines[q.q("routine_id") ?: ""] ?: return@get err(404, "No such routine")
            val date = q.q("date") ?: java.time.LocalDate.now().toString()
            ok(mapOf("routine_id" to rt.s("id"), "date" to date,
                "text" to "${rt.s("name") ?: "Briefing"} for $date. ${rt.s("prompt") ?: ""}".trim()))
        }

        r.get("/actions/notifications/mirror/rules") { ok(mirror) }
        r.post("/actions/notifications/mirror/rules") { q ->
            mirror = q.body.with("updated_at" to System.currentTimeMillis(), "hard_denylist" to seed.o("mirrorRules").a("hard_denylist"))
            ok(mirror)
        }
    }

    private fun bad(b: JsonObject): String? = when {
        b.s("name").isNullOrBlank() -> "name is required"
        !Regex("\\d{1,2}:\\d{2}").matches(b.s("at_time") ?: "") -> "at_time must be HH:MM"
        else -> null
    }

    /** What to say and the actions to run for the last user message of the conversation. */
    private fun chat(q: Req): Resp {
        val msgs = q.body.a("messages")
        if (msgs.isEmpty()) return err(400, "messages is required")
        val text = msgs.lastOrNull { it.s("role") == "user" }.s("content")?.trim() ?: ""
        val low = text.lowercase()
        val args = Regex("([A-Za-z_]+)=(\"[^\"]*\"|\\S+)").findAll(text).associate { it.groupValues[1] to it.groupValues[2].trim('"') }
        val actions = ArrayList<Map<String, Any?>>()
        val app = q.body.strings("apps").filter { low.contains("open ${it.lowercase()}") }.maxByOrNull { it.length }
        if (app != null) actions += mapOf("tool" to "open_app", "args" to mapOf("label" to app))
        Regex("\\b([a-z]+(?:_[a-z]+)+)\\b").findAll(low).map { it.groupValues[1] }.distinct().take(4)
            .forEach { actions += mapOf("tool" to it, "args" to args) }
        val say = if (actions.isEmpty()) "You said: $text" else ""
        return ok(mapOf("say" to say, "actions" to actions))
    }

    /** The look-up tools: answers computed from the arguments and the seed tables. */
    private fun tool(q: Req): Resp {
        val name = q.s("tool") ?: return err(400, "tool is required")
        val a = q.body.o("args")
        fun arg(vararg k: String) = k.firstNotNullOfOrNull { a.s(it)?.takeIf(String::isNotBlank) }
        val result = when (name) {
            "weather" -> {
                val city = arg("city", "place") ?: return err(400, "city is required")
                val day = (arg("when") ?: "today").lowercase()
                val rnd = Rnd((city.lowercase() + day).hashCode().toLong())
                val lo = weather.d("minC") ?: 10.0
                val t = (lo + rnd.next() * ((weather.d("maxC") ?: 35.0) - lo)).toInt()
                val cs = weather.strings("conditions")
                "$t° ${cs[(rnd.next() * cs.size).toInt().coerceAtMost(cs.size - 1)]}"
            }
            "currency" -> {
                val amt = arg("amount")?.toDoubleOrNull() ?: 1.0
                val from = arg("from")?.uppercase() ?: "USD"
                val to = arg("to")?.uppercase() ?: "INR"
                val rf = rates.d(from) ?: return err(404, "Unknown currency $from")
                val rt = rates.d(to) ?: return err(404, "Unknown currency $to")
                "%.2f %s = %.2f %s".format(amt, from, amt / rf * rt, to)
            }
            "define", "wiki", "translate", "crypto" -> {
                val what = arg("word", "query", "text", "symbol", "q") ?: return err(400, "What should I look up?")
                "No $name entry for \"$what\" on this server."
            }
            else -> return err(404, "No tool $name")
        }
        return ok(mapOf("tool" to name, "result" to result))
    }
}
