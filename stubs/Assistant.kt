// Stands in for the server's assistant side: the jarvis brain (/actions/jarvis/...), the browser
// agent (/actions/browser/...), the Google link, the assistant schedule and proposals, the server
// voice (status and speech audio), the Spotify bridge, the PC remote, the phone call-action
// results, the owner's command queue for the phone and its results, event ingest, and the local
// OpenAI-style LLM (/v1/chat/completions, /health).
// The brain hands out the files in stubs/data/files that a message names (/actions/jarvis/files/...).
// The "language model" is a plain stand-in: it answers from the request itself (echo, and tool
// calls for the tools whose names the text mentions); nothing here thinks.
package stubs

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

class Assistant(r: Router, private val base: () -> String, private val shared: Shared) {
    private val seed = Seeds.load("assistant")
    private val t0 = System.currentTimeMillis()
    private var seq = 0
    private fun id(prefix: String) = "$prefix${++seq}"

    // ── state ──
    private var trust = seed.s("trust") ?: "standard"
    private val models = seed.a("models")
    private var modelConfig: JsonObject = seed.o("modelConfig")
    private val recommended = seed.o("recommended")
    private val jobs = LinkedHashMap<String, JsonObject>()          // async ask jobs
    private val jobPolls = HashMap<String, Int>()
    private val actions = LinkedHashMap<String, JsonObject>()       // pending confirmations
    private val browse = LinkedHashMap<String, JsonObject>()
    private val started = HashMap<String, Int>()                    // browser jobs started from chat: listings seen
    private val reminders = LinkedHashMap<String, JsonObject>()
    private val proposals = LinkedHashMap<String, JsonObject>()
    val pcCommands = ArrayList<JsonObject>()
    val callResults = ArrayList<JsonObject>()
    /** The owner's commands queued for the phone, oldest first, and each result the phone posts back (with its "id"). */
    val phoneCommands = ArrayList<JsonObject>()
    val phoneResults = ArrayList<JsonObject>()
    val events = ArrayList<JsonObject>()
    private val ingested = HashMap<String, Resp>()
    /** Each ingest request as it came: its Idempotency-Key (null when it had none) and the status answered. */
    val ingestLog = ArrayList<Pair<String?, Int>>()

    // Spotify stand-in player.
    private val devices = seed.o("spotify").a("devices").map { it.jsonObject }
    private val playlists = LinkedHashMap<String, JsonObject>()
    private val playlistTracks = LinkedHashMap<String, MutableList<String>>()
    private val tracks = LinkedHashMap<String, JsonObject>()
    private var queue: List<String> = emptyList()
    private var qi = 0
    private var playing = false
    private var posMs = 0L
    private var posAt = System.currentTimeMillis()
    private var deviceId = devices.firstOrNull().s("id") ?: ""

    init {
        for (b in seed.a("browserJobs")) browse[b.s("id")!!] = b.jsonObject.with("expiresAt" to t0 + 3_600_000)
        for (x in seed.a("reminders")) {
            val o = x.jsonObject
            val rid = o.s("id")!!
            reminders[rid] = JsonObject(o - "fireInMin").with("reminder_id" to rid,
                "fire_at_ms" to t0 + ((o.d("fireInMin") ?: 60.0) * 60_000).toLong(), "status" to "pending", "updated_ms" to t0)
        }
        for (x in seed.a("proposals")) proposals[x.s("id")!!] = x.jsonObject.with("status" to "open")
        for (t in seed.o("spotify").a("tracks")) tracks[t.s("uri")!!] = t.jsonObject
        for (p in seed.o("spotify").a("playlists")) {
            val pid = p.s("id")!!
            playlists[pid] = JsonObject(p.jsonObject - "tracks")
            playlistTracks[pid] = p.strings("tracks").toMutableList()
        }
        queue = tracks.keys.toList()

        // jarvis
        r.post("/actions/jarvis/ask") { ask(it) }
        r.get("/actions/jarvis/job/{id}") { job(it.p("id")) }
        r.post("/actions/jarvis/action/{id}") { decide(it) }
        r.get("/actions/jarvis/models") { ok(mapOf("models" to models, "config" to modelConfig, "recommended" to recommended)) }
        r.put("/actions/jarvis/model-config") { modelConfig = it.body; ok(mapOf("ok" to true, "config" to modelConfig)) }
        r.get("/actions/jarvis/files/{name}") {
            val f = files[it.p("name")] ?: return@get err(404, "No such file")
            bytes(mimeOf(f.name), f.readBytes())
        }
        r.get("/actions/jarvis/trust") { ok(mapOf("level" to trust)) }
        r.put("/actions/jarvis/trust") {
            val lv = it.s("level")?.lowercase()
            if (lv !in setOf("standard", "open", "strict")) err(400, "level must be standard, open or strict")
            else { trust = lv!!; ok(mapOf("level" to trust)) }
        }

        // browser agent
        r.get("/actions/browser/jobs") { advance(); ok(mapOf("jobs" to browse.values.toList())) }
        r.post("/actions/browser/jobs/{id}/approve") { approveBrowse(it) }
        r.post("/actions/browser/jobs/{id}/cancel") {
            val j = browse[it.p("id")] ?: return@post err(404, "No such job")
            browse[it.p("id")] = j.with("status" to "cancelled", "awaiting" to null)
            ok(mapOf("ok" to true))
        }
        r.post("/actions/browser/kill") {
            val active = it.body.b("active") ?: true
            var n = 0
            for ((k, j) in browse.entries.toList()) {
                val st = j.s("status")
                if (!active || st == "running" || st == "needs_human" || st == "awaiting") { browse[k] = j.with("status" to "killed", "awaiting" to null); n++ }
            }
            ok(mapOf("ok" to true, "killed" to n))
        }
        r.get("/actions/browser/jobs/{id}/screenshot") {
            if (browse[it.p("id")] == null) err(404, "No such job") else bytes("image/png", Shared.png(320, 200, 0x3050A0))
        }

        // Google link
        r.get("/actions/google/connect-link") { ok(mapOf("url" to "${base()}/actions/google/callback?state=${id("g")}")) }
        r.post("/actions/google/connect-link") { ok(mapOf("url" to "${base()}/actions/google/callback?state=${id("g")}")) }
        r.get("/actions/google/callback") { shared.googleConnected = true; bytes("text/html", "<p>Google connected.</p>".toByteArray()) }
        r.post("/actions/google/disconnect") { shared.googleConnected = false; ok(mapOf("ok" to true, "connected" to false)) }

        // assistant schedule
        r.get("/actions/assistant/schedule") { q ->
            val since = q.q("since")?.toLongOrNull() ?: 0L
            ok(mapOf(
                "reminders" to reminders.values.filter { (it.d("updated_ms") ?: 0.0) > since },
                "speak" to shared.routines.values.mapNotNull(::nextRun),
                "now" to System.currentTimeMillis(),
            ))
        }
        r.post("/actions/assistant/reminder/{id}/done") {
            val rm = reminders[it.p("id")] ?: return@post err(404, "No such reminder")
            reminders[it.p("id")] = rm.with("status" to "done", "updated_ms" to System.currentTimeMillis())
            ok(mapOf("ok" to true))
        }
        r.post("/actions/assistant/answer") { answer(it) }

        // voice
        r.get("/actions/voice/status") { ok(mapOf("tts" to true, "stt" to false, "voices" to seed.strings("voices"))) }
        r.post("/actions/voice/speak") { speech(it) }

        // Spotify
        r.get("/actions/spotify/now_playing") { ok(nowPlaying()) }
        r.get("/actions/spotify/devices") { ok(mapOf("devices" to devices.map { d -> d.with("active" to (d.s("id") == deviceId)) })) }
        r.get("/actions/spotify/list_playlists") {
            ok(mapOf("playlists" to playlists.values.map { p -> p.with("trackCount" to (playlistTracks[p.s("id")]?.size ?: 0), "uri" to "spotify:playlist:${p.s("id")}") }))
        }
        r.get("/actions/spotify/get_playlist_tracks") {
            val pl = playlistTracks[it.q("playlistId") ?: ""] ?: return@get err(404, "No such playlist")
            ok(mapOf("tracks" to pl.mapNotNull { u -> tracks[u] }))
        }
        r.get("/actions/spotify/search_tracks") {
            val q = (it.q("query") ?: "").lowercase()
            val hits = tracks.values.filter { t -> q.isBlank() || listOf("name", "artist", "album").any { k -> t.s(k)?.lowercase()?.contains(q) == true } }
            ok(mapOf("tracks" to hits.take(it.qi("limit", 20))))
        }
        r.post("/actions/spotify/{cmd}") { spotify(it) }

        // PC remote and phone call actions
        r.post("/actions/pc/command") {
            val action = it.s("action") ?: return@post err(400, "action is required")
            val cmd = it.body.with("id" to id("pc"), "action" to action, "status" to "queued", "at" to System.currentTimeMillis())
            pcCommands += cmd
            ok(mapOf("id" to cmd.s("id"), "status" to "queued"))
        }
        r.post("/actions/phone/call-action/result") {
            if (it.s("call_id").isNullOrBlank()) return@post err(400, "call_id is required")
            callResults += it.body.with("at" to System.currentTimeMillis())
            ok(mapOf("ok" to true))
        }

        // the owner's commands for the phone: queued here, pulled by the phone after the last it ran
        r.post("/actions/phone/commands") {
            val cmd = JsonObject(mapOf("id" to j(id("")), "command" to j(it.s("command")), "params" to it.body.o("params")))
            phoneCommands += cmd
            ok(cmd)
        }
        r.get("/actions/phone/commands") { q ->
            val after = q.q("after")?.toLongOrNull() ?: 0L
            ok(mapOf("commands" to phoneCommands.filter { it.s("id")!!.toLong() > after }))
        }
        r.post("/actions/phone/commands/{id}/result") { phoneResults += it.body.with("id" to it.p("id")); ok(mapOf("ok" to true)) }

        // event ingest
        r.post("/actions/events/ingest") { ingest(it) }

        // the local LLM (Store.localLlmUrl)
        r.get("/health") { ok(mapOf("status" to "ok")) }
        r.post("/v1/chat/completions") { chat(it) }
    }

    /** A spoken routine's next run (at its HH:MM on one of its days, in local time) as a speak
     *  entry of the schedule; null when it is off. */
    private fun nextRun(rt: JsonObject): JsonObject? {
        if (rt.b("enabled") == false || rt.b("speak") == false) return null
        val (h, m) = (rt.s("at_time") ?: return null).split(":").map(String::toInt)
        val days = rt.s("days") ?: "daily"
        val now = java.time.ZonedDateTime.now()
        val at = (0L..7L).map { now.toLocalDate().plusDays(it).atTime(h, m).atZone(now.zone) }
            .firstOrNull { it.isAfter(now) && (days == "daily" || it.dayOfWeek.name.take(3).lowercase() in days) } ?: return null
        val tag = "routine:${rt.s("id")}:${at.toLocalDate()}"
        return JsonObject(emptyMap()).with("id" to tag, "tag" to tag, "kind" to "speak", "routine_id" to rt.s("id"),
            "title" to rt.s("name"), "fire_at_ms" to at.toInstant().toEpochMilli(), "date" to at.toLocalDate().toString(), "status" to "pending")
    }

    // ── jarvis ──

    /** The files the server holds for the assistant to hand out, by name. */
    private val files = (java.io.File(Seeds.dir, "files").listFiles() ?: emptyArray()).associateBy { it.name }

    private fun mimeOf(name: String) = when (name.substringAfterLast('.')) {
        "md" -> "text/markdown"; "csv" -> "text/csv"; "pdf" -> "application/pdf"; "png" -> "image/png"; "jpg" -> "image/jpeg"
        "wav" -> "audio/wav"; "mp4" -> "video/mp4"; "html" -> "text/html"
        else -> "application/octet-stream"
    }

    private val outward = Regex("\\b(send|delete|post|email|remove)\\b", RegexOption.IGNORE_CASE)

    private fun ask(q: Req): Resp {
        val text = q.s("text") ?: return err(400, "text is required")
        val result = brain(q.body, text)
        if (q.body.b("async") == true) {
            val jid = id("job")
            jobs[jid] = j(result) as JsonObject
            jobPolls[jid] = 0
            return ok(mapOf("reply" to "Working on it.", "jobId" to jid, "pollEveryMs" to 1000))
        }
        return ok(result)
    }

    /** The stand-in answer: tool results are summed up, tools named in the text are called,
     *  outward actions wait for a tap, anything else is echoed back. */
    private fun brain(body: JsonObject, text: String): Map<String, Any?> {
        val ctx = body.o("context")
        val results = ctx.a("toolResults")
        if (results.isNotEmpty()) {
            return mapOf("reply" to results.joinToString(" ") { "${it.s("tool")}: ${it.s("result")?.take(200)}" }, "followUp" to false)
        }
        val low = text.lowercase()
        val args = argsOf(text)
        val calls = body.a("tools").mapNotNull { t ->
            val name = t.s("name") ?: return@mapNotNull null
            if (low.contains(name.lowercase()) || low.contains(name.lowercase().replace('_', ' '))) mapOf("tool" to name, "args" to args) else null
        }.take(8)
        if (calls.isNotEmpty()) return mapOf("reply" to "", "toolCalls" to calls)
        // Files the server holds (stubs/data/files) that the text names come back as attachments:
        // Markdown inline as a report, images and other files (audio, video, web pages...) by their download address.
        val named = files.values.filter { low.contains(it.name.lowercase()) }
        if (named.isNotEmpty()) return mapOf("reply" to "Here you go.", "attachments" to named.map { f ->
            when (f.extension) {
                "md" -> mapOf("type" to "markdown", "title" to f.name, "markdown" to f.readText())
                "png", "jpg" -> mapOf("type" to "image", "title" to f.name, "url" to "${base()}/actions/jarvis/files/${f.name}")
                else -> mapOf("type" to "file", "title" to f.name, "name" to f.name, "mime" to mimeOf(f.name),
                    "size" to f.length(), "url" to "${base()}/actions/jarvis/files/${f.name}")
            }
        })
        // Web addresses the text names come back as link attachments.
        val links = Regex("https?://\\S+").findAll(text).map { it.value }.toList()
        if (links.isNotEmpty()) return mapOf("reply" to "Here's the page.", "attachments" to links.map {
            mapOf("type" to "link", "title" to it.substringAfter("://").substringBefore('/'), "url" to it)
        })
        if (low.startsWith("browse ")) {
            // "browse <site> <task>": the agent runs, then waits for an approval of the task (see advance).
            val jid = id("b")
            val site = text.substring(7).trim().substringBefore(' ')
            val task = text.substring(7).trim().substringAfter(' ', "")
            browse[jid] = JsonObject(mapOf("id" to j(jid), "site" to j(site), "status" to j("running"), "task" to j(task)))
            started[jid] = 0
            return mapOf("reply" to "Started a browser job on $site.")
        }
        if (trust != "open" && outward.containsMatchIn(text)) {
            val aid = id("act")
            val exp = System.currentTimeMillis() + 10 * 60_000
            actions[aid] = JsonObject(mapOf("id" to j(aid), "summary" to j(text), "expiresAt" to j(exp)))
            return mapOf("reply" to "This needs your OK first.", "attachments" to listOf(mapOf(
                "type" to "confirm", "title" to "Confirm", "text" to text, "actionId" to aid, "id" to aid, "expiresAt" to exp)))
        }
        return mapOf("reply" to "You said: $text", "followUp" to false)
    }

    /** `key=value` words of the text become tool arguments. */
    private fun argsOf(text: String): Map<String, String> =
        Regex("([A-Za-z_]+)=(\"[^\"]*\"|\\S+)").findAll(text).associate { it.groupValues[1] to it.groupValues[2].trim('"') }

    private fun job(jid: String): Resp {
        val res = jobs[jid] ?: return err(404, "No such job")
        val n = (jobPolls[jid] ?: 0) + 1
        jobPolls[jid] = n
        return if (n < 2) ok(mapOf("status" to "running", "progress" to "thinking"))
        else ok(mapOf("status" to "done", "result" to res))
    }

    private fun decide(q: Req): Resp {
        val a = actions[q.p("id")] ?: return err(404, "No such request")
        actions.remove(q.p("id"))
        if ((a.d("expiresAt") ?: 0.0) < System.currentTimeMillis()) return err(410, "expired")
        val approved = q.body.b("approved") ?: false
        return if (approved) ok(mapOf("ok" to true, "summary" to (a.s("summary") ?: ""), "result" to "done"))
        else ok(mapOf("ok" to true, "denied" to true))
    }

    /** A job started from chat runs for one listing, then waits for the owner's approval of its task. */
    private fun advance() {
        for ((jid, n) in started.entries.toList()) {
            val jb = browse[jid] ?: continue
            started[jid] = n + 1
            if (n + 1 >= 2 && jb.s("status") == "running") {
                started.remove(jid)
                browse[jid] = jb.with("status" to "needs_human", "awaiting" to mapOf("type" to "approval", "approvalId" to "ap$jid",
                    "summary" to (jb.s("task") ?: ""), "why" to "It acts on your account", "url" to "https://${jb.s("site")}/"))
            }
        }
    }

    private fun approveBrowse(q: Req): Resp {
        val jb = browse[q.p("id")] ?: return err(404, "No such job")
        val aw = jb.o("awaiting")
        val want = aw.s("approvalId") ?: jb.s("approvalId") ?: aw.s("id")
        if (want != null && q.s("approvalId") != want) return err(409, "approvalId does not match")
        val approved = q.body.b("approved") ?: false
        browse[q.p("id")] = jb.with("awaiting" to null, "approvalId" to null,
            "status" to if (approved) "done" else "cancelled",
            "result" to if (approved) mapOf("summary" to "Approved: ${aw.s("summary") ?: jb.s("site")}") else null)
        return ok(mapOf("ok" to true))
    }

    private fun answer(q: Req): Resp {
        val pid = (q.body["proposalId"] as? JsonPrimitive)?.contentOrNull ?: return err(400, "proposalId is required")
        val p = proposals[pid] ?: return err(404, "No such proposal")
        if (p.s("status") != "open") return err(409, "Already answered")
        val ans = q.s("answer") ?: return err(400, "answer is required")
        proposals[pid] = p.with("status" to ans)
        val res = when (ans.lowercase()) {
            "reject" -> "rejected"
            "draft" -> "saved as a draft: ${p.s("title")}"
            else -> "done: ${p.s("title")}"
        }
        return ok(mapOf("ok" to true, "result" to res, "conflict" to p.s("conflict")))
    }

    private fun speech(q: Req): Resp {
        val text = q.s("text") ?: q.q("text") ?: ""
        if (text.isBlank()) return err(400, "text is required")
        return Resp(200, "audio/wav", wav(text))
    }

    // ── Spotify ──

    private fun progress(): Long = if (playing) posMs + (System.currentTimeMillis() - posAt) else posMs

    private fun nowPlaying(): Map<String, Any?> {
        val t = queue.getOrNull(qi)?.let { tracks[it] }
        val dur = t.d("durationMs")?.toLong() ?: 0L
        if (playing && dur > 0 && progress() >= dur) { qi = (qi + 1) % queue.size.coerceAtLeast(1); posMs = 0; posAt = System.currentTimeMillis() }
        val dev = devices.firstOrNull { it.s("id") == deviceId }
        return mapOf("playing" to playing, "progressMs" to progress(), "device" to dev,
            "track" to queue.getOrNull(qi)?.let { tracks[it] })
    }

    private fun spotify(q: Req): Resp {
        fun seek(i: Int) { qi = i; posMs = 0; posAt = System.currentTimeMillis() }
        when (q.p("cmd")) {
            "play" -> {
                q.s("deviceId")?.let { d -> if (devices.none { it.s("id") == d }) return err(404, "No such device"); deviceId = d }
                val uris = q.body.strings("trackUris")
                val ctx = q.s("contextUri")
                when {
                    uris.isNotEmpty() -> { queue = uris.filter { it in tracks }.ifEmpty { return err(404, "Unknown track") }; seek(0) }
                    ctx != null -> {
                        val pl = playlistTracks[ctx.substringAfterLast(':')] ?: return err(404, "Unknown context")
                        queue = pl.toList(); seek(0)
                    }
                    else -> { posAt = System.currentTimeMillis() }
                }
                playing = true
            }
            "pause" -> { posMs = progress(); playing = false }
            "next" -> seek((qi + 1) % queue.size.coerceAtLeast(1))
            "previous" -> seek(if (qi == 0) 0 else qi - 1)
            "add_to_playlist", "remove_from_playlist" -> {
                val pl = playlistTracks[q.s("playlistId") ?: ""] ?: return err(404, "No such playlist")
                val uris = q.body.strings("trackUris")
                if (q.p("cmd") == "add_to_playlist") pl += uris.filter { it in tracks } else pl.removeAll(uris.toSet())
            }
            else -> return err(404, "No Spotify command ${q.p("cmd")}")
        }
        return ok(mapOf("ok" to true))
    }

    // ── event ingest ──

    private fun ingest(q: Req): Resp = ingestOnce(q).also { ingestLog += q.headers["idempotency-key"] to it.status }

    private fun ingestOnce(q: Req): Resp {
        val key = q.headers["idempotency-key"]
        if (key != null) ingested[key]?.let { return it }
        val items = q.body.a("items")
        if (q.raw.size > MAX_INGEST_BYTES || items.size > MAX_INGEST_ITEMS)
            return err(413, "Batch too large: at most $MAX_INGEST_ITEMS events and $MAX_INGEST_BYTES bytes")
        val rejected = ArrayList<Map<String, Any>>()
        items.forEachIndexed { i, e ->
            val kind = e.s("kind")
            when {
                e !is JsonObject || kind.isNullOrBlank() -> rejected += mapOf("i" to i, "reason" to "bad_kind")
                e.toString().length > MAX_EVENT_BYTES -> rejected += mapOf("i" to i, "reason" to "too_large")
                else -> events += e.with("app" to q.s("app"), "device" to q.s("device"))
            }
        }
        val resp = ok(mapOf("accepted" to items.size - rejected.size, "results" to rejected))
        if (key != null) ingested[key] = resp
        return resp
    }

    // ── the local LLM ──

    private fun chat(q: Req): Resp {
        val msgs = q.body.a("messages")
        val system = msgs.firstOrNull { it.s("role") == "system" }.s("content") ?: ""
        val user = (msgs.lastOrNull { it.s("role") == "user" }.s("content") ?: "").removeSuffix("/no_think").trim()
        val tools = Regex("\\b([a-z][a-z_]+)(\\(|,|\\s*\\[|\\.|$)").findAll(system.substringAfter("Tools:", "").substringBefore("Examples:"))
            .map { it.groupValues[1] }.toSet()
        val low = user.lowercase()
        val calls = tools.filter { low.contains(it) || low.contains(it.replace('_', ' ')) }.take(6)
            .map { mapOf("tool" to it, "args" to argsOf(user)) }
        val content = j(mapOf("say" to if (calls.isEmpty()) "You said: $user" else "Done.", "actions" to calls)).toString()
        return ok(mapOf(
            "id" to id("chatcmpl-"), "object" to "chat.completion", "created" to System.currentTimeMillis() / 1000,
            "model" to (q.s("model") ?: "local"),
            "choices" to listOf(mapOf("index" to 0, "message" to mapOf("role" to "assistant", "content" to content), "finish_reason" to "stop")),
            "usage" to mapOf("prompt_tokens" to (system.length + user.length) / 4, "completion_tokens" to content.length / 4),
        ))
    }

    companion object {
        const val MAX_INGEST_ITEMS = 50
        const val MAX_INGEST_BYTES = 256 * 1024
        const val MAX_EVENT_BYTES = 16 * 1024

        /** A mono 16-bit WAV: a soft tone whose length follows the text (60 ms a character, 0.3-8 s). */
        fun wav(text: String, rate: Int = 16_000): ByteArray {
            val ms = (text.length * 60).coerceIn(300, 8_000)
            val n = rate * ms / 1000
            val pcm = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN)
            for (i in 0 until n) pcm.putShort((sin(2 * PI * 220 * i / rate) * 3000 * (1 - i.toDouble() / n)).toInt().toShort())
            val out = ByteArrayOutputStream()
            val h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            h.put("RIFF".toByteArray()).putInt(36 + n * 2).put("WAVE".toByteArray()).put("fmt ".toByteArray())
                .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
                .put("data".toByteArray()).putInt(n * 2)
            out.write(h.array()); out.write(pcm.array())
            return out.toByteArray()
        }
    }
}
