/*
 * Sends a user's request to a language model served over HTTP on the phone, and turns its JSON
 * answer into a reply to say plus a short list of phone actions. ask builds a chat-completions
 * request whose system prompt lists TOOLS, posts it to the URL kept in Graph.store, takes the text
 * of the first choice and parses the JSON object inside it. Each requested action is dropped if
 * allowed rejects it, and is flagged for confirmation if its name is in needsConfirm. test only
 * probes the same server's health path. Both methods share one OkHttpClient and report network and
 * parse failures as sentences rather than exceptions.
 */
package `fun`.harshit.studylauncher

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object LocalBrain {

    /** The tool list offered to the on-phone model. */
    const val TOOLS =
        "ringer(mode: silent|vibrate|normal), dnd(on), volume(stream: media|ring|alarm, " +
        "level: up|down|mute|max|0-100), brightness(level), media(action: play|pause|next|previous), " +
        "screenshot, system(button: recents|notifications|quick_settings|power_menu|back|home|lock), " +
        "speak(text), status, park_here, find_car, clipboard_copy(text), add_todo(text), list_todos, " +
        "log_water(ml), mark_habit(name), add_journal(text), set_mood(value 1-5), " +
        "set_mode(name), end_mode, set_time_limit(label, minutes), set_open_limit(label, n), " +
        "phone_calendar_agenda(when: today|tomorrow|week), add_event(title, startIso, durationMin), " +
        "search_notifications(query), read_notifications(app, limit), split_apps(first, second), " +
        "set_alarm(hour, minute, label), set_timer(minutes, label), open_settings(page: wifi|bluetooth|display|sound|" +
        "battery|location|apps), flashlight(on), lock_screen, open_camera, open_app(label), " +
        "lock_app(label, minutes), call(to), message(to, text, via: whatsapp|sms), " +
        "email(to, subject, body), navigate(destination), phone_state, list_apps, " +
        "launcher_set(setting, value), launcher_open(screen: ask|search|today|life|pc|insights), " +
        "briefing, screen_read(windows?: true, package?) [windows:true also lists the keyboard " +
        "and other windows with unique ids], screen_click(id) [node click action, no touch], " +
        "safe_screen_touch(id) [real touch gesture at the node centre, works on any window], " +
        "safe_screen_touch_xy(x, y), safe_screen_long_touch(id or x,y, ms?) [real long press, " +
        "600 ms default, max 3000], screen_set_text(id, text) [node set-text action], " +
        "screen_paste(id?) [node paste action: pastes the clipboard into the field], " +
        "screen_tap(id, touch?) [old: touch:true = safe_screen_touch, else screen_click], " +
        "screen_type(id, text) [old name of screen_set_text], screen_scroll(direction) [node scroll " +
        "action], safe_screen_swipe(direction, id?, style?: direct|smooth) and " +
        "safe_screen_scroll(direction, style?) [real swipe gestures; smooth = fixed curved ease-in/out path], " +
        "safe_screen_paste(id?) [touch the field, long-press, touch the Paste item: gestures only], " +
        "safe_screen_type(id, text) [touches the keyboard keys one by one, max 200 chars: gestures only]"

    /** Tools that need the internet; the local model may not run them. */
    private val online =
        InfoTools.NAMES - setOf("briefing", "pc_command") +
         setOf("web_search", "open_url", "search_in_app", "play_music", "news",
                "screen_task", "add_routine", "remove_routine", "unlock_app")

    /** Tools whose actions are marked as needing the user's confirmation. */
    private val needsConfirm = setOf("lock_app", "set_time_limit", "set_open_limit",
        "screen_tap", "screen_click",
        "safe_screen_touch", "safe_screen_touch_xy", "safe_screen_long_touch",
        "safe_screen_swipe", "safe_screen_scroll", "safe_screen_paste", "safe_screen_type",
        "screen_set_text", "screen_paste", "screen_type",
        "launcher_set", "set_mode")

    /**
     * Connection attempts give up after 4 s, so a server that was never started is reported
     * quickly. Reads wait up to 180 s for the model to finish its whole reply.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(4, TimeUnit.SECONDS)
        .readTimeout(180, TimeUnit.SECONDS)
        .build()

    /** False for tools that need the internet. */
    fun allowed(tool: String) = tool !in online

    /** Ask the on-phone model. Never throws: offline, unreachable, and garbled
     *  all come back as a sentence the UI can speak or show. */
    suspend fun ask(ctx: Context, text: String): AgentReply = withContext(Dispatchers.IO) {
        // Trailing slashes are removed so that appending "/v1/chat/completions" never produces a
        // double slash.
        val base = Graph.store.localLlmUrl.trimEnd('/')
        // The prompt is rebuilt on each call, so the weekday, date and time it states are current.
        // It also embeds the full TOOLS list, so any tool added there becomes visible to the
        // model.
        val system = """
            You are the brain of an Android phone launcher. You have NO internet access and cannot look anything up; if asked for facts, answer briefly from memory and say you are offline. Reply with ONLY one JSON object: {"say":"short plain reply","actions":[{"tool":"name","args":{}}]}. Put phone actions in "actions" (empty list if you are only talking). Now is ${SimpleDateFormat("EEEE yyyy-MM-dd HH:mm", Locale.US).format(Date())}. Tools: $TOOLS. Examples: user "make it quiet and set a timer for 10 minutes" -> {"say":"Done.","actions":[{"tool":"ringer","args":{"mode":"silent"}},{"tool":"set_timer","args":{"minutes":10}}]}; user "how's my phone" -> {"say":"Checking.","actions":[{"tool":"phone_state","args":{}}]}.
        """.trimIndent()

        // The request follows the common OpenAI-style chat-completions shape: a system message,
        // then a user message.
        val body = buildJsonObject {
            put("model", "local")
            put("temperature", 0.2)
            put("max_tokens", 400)
            put("messages", buildJsonArray {
                add(buildJsonObject { put("role", "system"); put("content", system) })
                // /no_think asks the model to answer without a thinking phase.
                add(buildJsonObject { put("role", "user"); put("content", "$text /no_think") })
            })
            // Asks the server to constrain its output to a JSON object. The parsing below still
            // copes if the server ignores this.
            put("response_format", buildJsonObject { put("type", "json_object") })
        }
        // Built before the request so that the catch block can return it directly.
        val unreachable = AgentReply(
            "I can't reach the on-phone model at $base. Start it in Termux (see Settings → The AI brain)."
        )

        // Any exception in this block gives the same unreachable reply. That covers a refused
        // connection, a timeout, and a body that is not a JSON object. A non-2xx status instead
        // returns early with its code, and use closes the response.
        val content = try {
            http.newCall(Request.Builder().url("$base/v1/chat/completions")
                .post(body.toString().toRequestBody("application/json".toMediaType())).build())
                .execute().use { r ->
                    if (!r.isSuccessful) return@withContext AgentReply(
                        "The on-phone model answered with an error (${r.code})."
                    )
                    // A missing body becomes an empty string, which then fails to parse and lands
                    // in the catch.
                    val raw = r.body?.string().orEmpty()
                    // The path read is choices[0].message.content. A missing step anywhere along
                    // it gives an empty string rather than an error.
                    val root = Json.parseToJsonElement(raw).jsonObject
                    (root["choices"]?.jsonArray?.firstOrNull()?.jsonObject?.get("message")
                        ?.jsonObject?.get("content")?.jsonPrimitive?.contentOrNull).orEmpty()
                }
        } catch (_: Exception) { return@withContext unreachable }

        // The model may wrap its JSON in prose; take the outermost object.
        val start = content.indexOf('{')
        val end = content.lastIndexOf('}')
        val obj = (runCatching {
            Json.parseToJsonElement(content.substring(start, end + 1)) as? JsonObject
        }.getOrNull()) ?: return@withContext AgentReply(
            content.trim().ifBlank { "I didn't get that." }
        )

        // JSON null or a missing "say" gives an empty string. A non-string primitive gives its
        // literal text.
        var say = (obj["say"] as? JsonPrimitive)?.contentOrNull.orEmpty()
        // Entries of "actions" that are not objects are discarded before anything else looks at
        // them.
        val raw = (obj["actions"] as? JsonArray)?.mapNotNull { it as? JsonObject }.orEmpty()
        // Filtering happens before take(6). Rejected online tools therefore never use up one of
        // the six slots.
        val actions = raw.mapNotNull { a ->
            val name = (a["tool"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null
            if (!allowed(name)) return@mapNotNull null
            // Missing or non-object "args" becomes an empty object, so callers can always read
            // arguments from a JsonObject.
            AgentAction(name, (a["args"] as? JsonObject) ?: JsonObject(emptyMap()), name in needsConfirm)
        }.take(6)
        // Counted over all raw entries, not just the six kept. An entry with no tool name yields
        // null rather than false, so it is not counted as refused.
        val refused = raw.count { (it["tool"] as? JsonPrimitive)?.contentOrNull?.let(::allowed) == false }

        // "Okay." is only used when there is nothing to do and nothing was refused. For example,
        // say "" with one web_search action gives actions empty and refused 1. say stays "", and
        // the next line appends the offline note.
        if (say.isBlank()) say = if (actions.isEmpty() && refused == 0) "Okay." else ""
        if (refused > 0) say += " (That needs the internet, so I can't do it offline. Ask Claude.)"
        AgentReply(say, actions)
    }

    /** Probe the local model's /health endpoint. */
    suspend fun test() = try {
        // Read inside the try, so a failure while reading the stored URL also produces the "Not
        // running" sentence.
        val base = Graph.store.localLlmUrl.trimEnd('/')
        withContext(Dispatchers.IO) {
            // Only the HTTP status is checked. Any 2xx counts as running, and the body is ignored.
            http.newCall(Request.Builder().url("$base/health").build()).execute()
                .use { if (it.isSuccessful) "The on-phone model is running." else "It answered with ${it.code}." }
        }
    } catch (_: Exception) { "Not running. Start it in Termux first." }
}
