/*
 * Loads the home feed through the api and turns its emails, videos, prep items, Google connection
 * flag and saved prefs into one FeedState held in Compose state. refresh replaces that state with
 * a new object on every outcome. It skips the network for five minutes after a successful fetch
 * unless forced. On failure it keeps the previous lists and records an error. savePrefs posts the
 * prefs and then force-refreshes, so state picks up what was saved.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.core.suite.ApiException
import `fun`.harshit.core.suite.Api
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject

class FeedRepo(private val api: Api) {
    /**
     * Compose readers recompose whenever the whole FeedState is swapped; only this class can
     * assign it.
     */
    var state by mutableStateOf(FeedState()); private set
    /**
     * Time of the last response, or 0 before the first one.
     */
    private var lastAt = 0L

    suspend fun refresh(force: Boolean = false) {
        // Throttle: for example, an unforced call four minutes after the last response returns at
        // once.
        if (!force && state.loaded && System.currentTimeMillis() - lastAt < 5 * 60 * 1000) return
        try {
            val j = api.get("/actions/feed/home" + if (force) "?refresh=1" else "")
            // The time is stamped before parsing, so a parse failure below still starts the
            // five-minute window.
            lastAt = System.currentTimeMillis()
            val emails = arr(j, "emails").map { email(it) }
            val videos = arr(j, "videos").map { video(it) }
            val prep = arr(j, "prep").map { video(it) }
            val g = obj(j, "google")
            // Only the exact string "false" means disconnected; a missing google object counts as
            // connected.
            val connected = g?.str("connected") != "false"
            // trustedChannels entries may carry a name or only a channelId — keep whichever is present
            val trusted = arr(obj(j, "prefs"), "trustedChannels")
                .mapNotNull { it.str("name") ?: it.str("channelId") }
            // Entries may be objects with a name or bare strings; a bare string's JSON text loses
            // its quotes, and blank entries are dropped.
            val notify = arr(obj(j, "prefs"), "notifyChannels")
                .mapNotNull { it.str("name") ?: it.toString().trim('"').takeIf { s -> s.isNotBlank() } }
            val interests = arr(obj(j, "prefs"), "interests")
                .mapNotNull { it.toString().trim('"').takeIf { s -> s.isNotBlank() } }
            // Defaults clear error and notReady, so a success wipes an earlier failure.
            state = FeedState(emails, videos, prep, connected, true, trusted = trusted, interests = interests, notify = notify)
        } catch (e: ApiException) {
            // 404/501 mark the feed endpoint as not ready
            val notReady = e.code == 404 || e.code == 501
            // Keeps the last good lists so the screen still has data alongside the error.
            state = FeedState(state.emails, state.videos, state.prep, error = e.message,
                notReady = notReady, loaded = true, trusted = state.trusted,
                interests = state.interests, notify = state.notify)
        } catch (e: Exception) {
            // Coroutine cancellation must propagate instead of becoming a feed error.
            if (e is CancellationException) throw e
            state = FeedState(state.emails, state.videos, state.prep,
                error = e.message ?: "Couldn't load", loaded = true, trusted = state.trusted,
                interests = state.interests, notify = state.notify)
        }
    }

    suspend fun savePrefs(trusted: List<String>, interests: List<String>, notify: List<String> = emptyList()) {
        api.post("/actions/feed/prefs", buildJsonObject {
            put("trustedChannels", buildJsonArray { trusted.forEach { add(it) } })
            put("interests", buildJsonArray { interests.forEach { add(it) } })
            put("notifyChannels", buildJsonArray { notify.forEach { add(it) } })
        })
        // Forcing bypasses the throttle, so the new prefs show up straight away.
        refresh(force = true)
    }

    private fun ago(iso: String?): String {
        // A null or unparsable timestamp yields an empty label.
        val t = runCatching { java.time.OffsetDateTime.parse(iso).toInstant().toEpochMilli() }.getOrNull() ?: return ""
        val m = (System.currentTimeMillis() - t) / 60000
        // Future times give a negative m and read "now". For example, 90 minutes gives "1h ago"
        // and 3000 minutes gives "2d ago".
        return when { m < 1 -> "now"; m < 60 -> "${m}m ago"; m < 1440 -> "${m / 60}h ago"; else -> "${m / 1440}d ago" }
    }
    /**
     * The sender falls back to fromEmail, and the url falls back to a fixed mail link.
     */
    private fun email(o: JsonElement) = FeedItem(o.str("id") ?: "", o.str("subject") ?: "(no subject)",
        o.str("from") ?: o.str("fromEmail") ?: "", ago(o.str("receivedAt")), url = o.str("url") ?: "https://mail.google.com/",
        why = o.str("why") ?: "", subtitle = o.str("snippet") ?: "")
    /**
     * thumb stays nullable, while every other missing field becomes an empty string.
     */
    private fun video(o: JsonElement) = FeedItem(o.str("id") ?: "", o.str("title") ?: "",
        o.str("channel") ?: "", ago(o.str("publishedAt")), o.str("thumb"), o.str("url") ?: "",
        o.str("why") ?: "", o.str("topic") ?: "")
}
