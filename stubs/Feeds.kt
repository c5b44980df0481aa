// Stands in for the server's feeds: the home feed and its preferences (/actions/feed/...), the news
// reader and its feed list (/actions/news, /actions/news/feeds), cricket scores and follows
// (/actions/cricket/...), and the pushed data streams the plot screen reads (/actions/streams).
// Seed: stubs/data/feeds.json.
package stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class Feeds(r: Router, private val shared: Shared) {
    private val seed = Seeds.load("feeds")
    private val t0 = System.currentTimeMillis()
    private fun ago(min: Double?) = java.time.Instant.ofEpochMilli(t0 - ((min ?: 0.0) * 60_000).toLong()).toString()

    private var prefs: JsonObject = seed.o("prefs")
    private val feeds = LinkedHashMap<String, JsonObject>().apply { seed.a("newsFeeds").forEach { put(it.s("id")!!, it.jsonObject) } }
    private var follow: JsonObject = seed.o("cricketFollow")
    private val streams = LinkedHashMap<String, MutableList<JsonObject>>()
    private val logs = LinkedHashMap<String, MutableList<JsonObject>>()

    init {
        // Streams start with a day of 5-minute points from their seed levels.
        for (s in seed.a("streams")) {
            val name = s.s("name")!!
            val rnd = Rnd(name.hashCode().toLong())
            var v = s.d("start") ?: 0.0
            val step = s.d("step") ?: 1.0
            streams[name] = (288 downTo 0).map { i ->
                v += (rnd.next() - 0.5) * step
                JsonObject(mapOf("t" to j(t0 - i * 300_000L), "value" to j(v)))
            }.toMutableList()
        }

        r.get("/actions/feed/home") { ok(home()) }
        r.post("/actions/feed/prefs") { q ->
            prefs = JsonObject(mapOf(
                "trustedChannels" to j(q.body.strings("trustedChannels").map { mapOf("name" to it) }),
                "interests" to j(q.body.strings("interests")),
                "notifyChannels" to j(q.body.strings("notifyChannels")),
            ))
            ok(mapOf("ok" to true, "prefs" to prefs))
        }

        r.get("/actions/news") { q ->
            val cat = q.q("cat") ?: "All"
            val on = feeds.values.filter { it.b("enabled") != false }.mapNotNull { it.s("id") }.toSet()
            val items = seed.a("news").filter { it.s("feed") in on && (cat == "All" || it.s("cat") == cat) }.map { n ->
                JsonObject(n.jsonObject - "ageMin").with("time" to t0 - ((n.d("ageMin") ?: 0.0) * 60_000).toLong(),
                    "source" to (feeds[n.s("feed")]?.s("name") ?: n.s("feed")))
            }.sortedByDescending { it.d("time") }
            ok(mapOf("items" to items.take(q.qi("limit", 50))))
        }
        r.get("/actions/news/feeds") { ok(mapOf("feeds" to feeds.values.toList())) }
        r.post("/actions/news/feeds") { q ->
            val id = q.s("id") ?: return@post err(400, "id is required")
            val f = feeds[id] ?: return@post err(404, "No feed $id")
            feeds[id] = f.with("enabled" to (q.body.b("enabled") ?: true))
            ok(feeds[id])
        }

        r.get("/actions/cricket/matches") { ok(mapOf("matches" to seed.a("matches").map { m ->
            JsonObject(m.jsonObject - "startInMin" - "card").with("start" to t0 + ((m.d("startInMin") ?: 0.0) * 60_000).toLong())
        })) }
        r.get("/actions/cricket/match/{id}") { q ->
            val m = seed.a("matches").firstOrNull { it.s("id") == q.p("id") } ?: return@get err(404, "No match ${q.p("id")}")
            ok(m.o("card").with("title" to "${m.o("t1").s("name")} v ${m.o("t2").s("name")}, ${m.s("desc")}",
                "status" to m.s("status"), "venue" to m.s("venue"), "series" to m.s("series"), "state" to m.s("state")))
        }
        r.get("/actions/cricket/follow") { ok(follow) }
        r.post("/actions/cricket/follow") { q ->
            follow = JsonObject(follow + q.body)
            ok(follow)
        }

        r.get("/actions/streams") {
            ok(mapOf("streams" to (streams.keys + logs.keys).distinct().map { n ->
                val pts = streams[n].orEmpty()
                mapOf("name" to n, "count" to pts.size, "last" to pts.lastOrNull()?.d("t")?.toLong(),
                    "fields" to pts.flatMap { it.o("fields").keys }.distinct())
            }))
        }
        r.get("/actions/streams/{name}") { q ->
            val n = q.p("name")
            if (n !in streams && n !in logs) return@get err(404, "No stream $n")
            val since = System.currentTimeMillis() - q.qi("window", 3600) * 1000L
            val limit = q.qi("limit", 1000)
            ok(mapOf("name" to n,
                "points" to streams[n].orEmpty().filter { (it.d("t") ?: 0.0) >= since }.takeLast(limit),
                "logs" to logs[n].orEmpty().filter { (it.d("t") ?: 0.0) >= since }.takeLast(limit)))
        }
        r.post("/actions/streams/{name}") { q ->
            val n = q.p("name")
            val now = System.currentTimeMillis()
            val body = q.body
            val given = body.a("points").mapNotNull { it as? JsonObject }.ifEmpty { listOf(body) }
            var added = 0
            for (p in given) {
                val t = p.d("t") ?: now.toDouble()
                when {
                    p.s("msg") != null || p.s("text") != null ->
                        logs.getOrPut(n) { ArrayList() } += JsonObject(mapOf("t" to j(t.toLong()), "level" to j(p.s("level") ?: "info"), "msg" to j(p.s("msg") ?: p.s("text"))))
                    p["fields"] is JsonObject -> streams.getOrPut(n) { ArrayList() } += JsonObject(mapOf("t" to j(t.toLong()), "fields" to p.o("fields")))
                    p.d("value") != null -> streams.getOrPut(n) { ArrayList() } += JsonObject(mapOf("t" to j(t.toLong()), "value" to j(p.d("value"))))
                    else -> continue
                }
                added++
            }
            if (added == 0) err(400, "Send value, fields, msg or points") else ok(mapOf("ok" to true, "added" to added))
        }
    }

    private fun home(): Map<String, Any?> {
        val trusted = prefs.a("trustedChannels").mapNotNull { it.s("name") ?: it.s("channelId") }
        val interests = prefs.strings("interests")
        val vids = seed.a("videos").mapNotNull { v ->
            val why = when {
                v.s("channel") in trusted -> "From ${v.s("channel")}, a channel you trust"
                v.s("topic") in interests -> "About ${v.s("topic")}, one of your interests"
                trusted.isEmpty() && interests.isEmpty() -> "New"
                else -> return@mapNotNull null
            }
            JsonObject(v.jsonObject - "ageMin").with("publishedAt" to ago(v.d("ageMin")), "why" to why)
        }
        val emails = if (!shared.googleConnected) emptyList() else seed.a("emails").map { e ->
            JsonObject(e.jsonObject - "ageMin").with("receivedAt" to ago(e.d("ageMin")))
        }
        return mapOf("emails" to emails, "videos" to vids.filter { it.s("kind") != "prep" }, "prep" to vids.filter { it.s("kind") == "prep" },
            "google" to mapOf("connected" to shared.googleConnected), "prefs" to prefs)
    }
}
