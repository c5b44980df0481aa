/*
 * Wraps a server's Spotify action endpoints in suspend calls and turns loosely shaped JSON into
 * SpNow, SpTrack, SpPlaylist and SpDevice values. Reads and commands, except devices, go through
 * call, which updates the observable missing and note fields, so UI reading them sees the outcome
 * of the most recent wrapped call. Commands post a JSON body to /actions/spotify/<name> and report
 * a Boolean, while reads give null on failure. Parsing accepts several key names and wrappings for
 * one value through the string, long and flag helpers, which fall back to null, 0 or false.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.core.suite.ApiException
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.Graph
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

object SpotifyRepo {
    /** The server was reached, but there is no Spotify endpoint behind this button. */
    var missing by mutableStateOf(false)
        private set

    /** Why the last call failed, in plain words. */
    var note by mutableStateOf<String?>(null)
        /**
         * Cleared on success and on a 404, so a missing endpoint shows through missing rather than
         * a message.
         */
        private set

    /* --- playback ---------------------------------------------------------- */

    /** What is playing right now, or null if it could not be read. */
    suspend fun nowPlaying(): SpNow? = call {
        // Null here means either the call failed or the reply was not a JSON object.
        parseNow(Graph.api.get("/actions/spotify/now_playing"))
    }

    suspend fun play(
        contextUri: String? = null,
        uris: List<String> = emptyList(),
        deviceId: String? = null,
    ): Boolean = cmd("play", buildJsonObject {
        if (contextUri != null) put("contextUri", contextUri)
        if (uris.isNotEmpty()) put("trackUris", JsonArray(uris.map { JsonPrimitive(it) }))
        if (deviceId != null) put("deviceId", deviceId)
    })

    suspend fun pause(): Boolean = cmd("pause")
    suspend fun next(): Boolean = cmd("next")
    suspend fun previous(): Boolean = cmd("previous")

    /** Carries on with what was playing. */
    suspend fun resume(): Boolean = play()
    suspend fun playTrack(uri: String): Boolean = play(uris = listOf(uri))
    /** Plays [uris] from [startUri] on. */
    suspend fun playTracks(uris: List<String>, startUri: String): Boolean =
        play(uris = uris.drop(uris.indexOf(startUri).coerceAtLeast(0)))
    /** Moves playback to a phone among the Spotify devices; false when none is listed. */
    suspend fun playOnPhone(): Boolean {
        // The first device whose type matches "Smartphone" in any case is used; a failed devices
        // call also ends in false.
        val phone = devices()?.firstOrNull { it.type.equals("Smartphone", ignoreCase = true) } ?: return false
        return play(deviceId = phone.id)
    }

    /** Every device currently able to play. Null means the call itself failed; empty is a real answer. */
    suspend fun devices(): List<SpDevice>? = try {
        // This does not go through call, so its failures leave missing and note untouched;
        // cancellation is rethrown before the catch-all so the coroutine still stops. Entries
        // without an id are dropped.
        list(Graph.api.get("/actions/spotify/devices"), "devices", "items").mapNotNull { o ->
            val id = o.string("id") ?: return@mapNotNull null
            SpDevice(id, o.string("name") ?: "Device", o.string("type") ?: "", o.flag("active", "is_active"))
        }
    } catch (e: CancellationException) { throw e } catch (e: Exception) { null }

    /* --- playlists --------------------------------------------------------- */

    suspend fun playlists(): List<SpPlaylist>? = call {
        // Entries without an id are skipped, and a missing uri is built from the id.
        list(Graph.api.get("/actions/spotify/list_playlists"), "playlists", "items").mapNotNull { o ->
            val id = o.string("id") ?: return@mapNotNull null
            // For {"tracks":{"total":12}}, the first lookup finds no number and gives 0, so the
            // nested total 12 is used; a real count of 0 also reaches the fallback and stays 0.
            SpPlaylist(
                id = id,
                name = o.string("name") ?: "Playlist",
                // The count arrives either flat, or nested inside tracks {total}.
                count = o.long("trackCount", "tracks", "total").toInt()
                    .takeIf { it != 0 } ?: ((o["tracks"] as? JsonObject)?.long("total") ?: 0L).toInt(),
                cover = cover(o),
                uri = o.string("uri") ?: "spotify:playlist:$id",
            )
        }
    }

    suspend fun playlistTracks(id: String): List<SpTrack>? = call {
        // The id is URL-encoded so reserved characters cannot break the query string.
        list(Graph.api.get("/actions/spotify/get_playlist_tracks?playlistId=${enc(id)}"), "tracks", "items")
            .mapNotNull(::parseTrack)
    }

    suspend fun addToPlaylist(playlistId: String, uris: List<String>): Boolean = cmd("add_to_playlist", buildJsonObject {
        put("playlistId", playlistId)
        put("trackUris", JsonArray(uris.map { JsonPrimitive(it) }))
    })

    suspend fun removeFromPlaylist(playlistId: String, uris: List<String>): Boolean = cmd("remove_from_playlist", buildJsonObject {
        put("playlistId", playlistId)
        put("trackUris", JsonArray(uris.map { JsonPrimitive(it) }))
    })

    suspend fun search(q: String): List<SpTrack>? = call {
        list(Graph.api.get("/actions/spotify/search_tracks?query=${enc(q)}&limit=20"), "tracks", "items")
            .mapNotNull(::parseTrack)
    }

    /* --- helpers ----------------------------------------------------------- */

    private fun parseNow(el: JsonElement?): SpNow? {
        val obj = el as? JsonObject ?: return null
        // The endpoint answers flat, or inside a "nowPlaying" or "data" object.
        val p = ((obj["nowPlaying"] as? JsonObject) ?: (obj["data"] as? JsonObject) ?: obj)
        val device = p["device"] as? JsonObject
        // With no track or item key, p itself counts as the track if it carries a name or title,
        // which covers flat replies.
        val trackEl = (p["track"] ?: p["item"]) ?: if (p.string("name", "title") != null) p else null
        // at records the local clock when the reply was parsed, kept beside progressMs. The
        // "status" key counts as playing when its text is "playing".
        return SpNow(
            track = parseTrack(trackEl),
            playing = p.flag("playing", "isPlaying", "is_playing", "status"),
            progressMs = p.long("progressMs", "progress_ms", "progress"),
            device = device?.string("name") ?: p.string("device") ?: "",
            deviceId = device?.string("id") ?: "",
            at = System.currentTimeMillis(),
        )
    }

    /**
     * Returns null when neither uri nor id is present or when there is no name; an id alone
     * becomes spotify:track:<id>.
     */
    fun parseTrack(el: JsonElement?): SpTrack? {
        val t = el as? JsonObject ?: return null
        // The track may come wrapped: { track: {...} } or { item: {...} }
        val track = ((t["track"] as? JsonObject) ?: (t["item"] as? JsonObject) ?: t)
        val uri = track.string("uri") ?: track.string("id")?.let { "spotify:track:$it" } ?: return null
        val name = track.string("name", "title") ?: return null
        val album = track["album"] as? JsonObject
        return SpTrack(
            uri = uri,
            name = name,
            artists = artists(track),
            album = album?.string("name") ?: track.string("album") ?: "",
            cover = cover(track),
            durationMs = track.long("durationMs", "duration_ms", "duration"),
        )
    }

    /** Artists as {name} objects, plain strings, or one bare object. */
    private fun artists(o: JsonObject): String {
        // The "artists" key wins over "artist"; for [{"name":"A"},"B"] the result is "A, B".
        val a = o["artists"] ?: o["artist"]
        return when (a) {
            is JsonArray -> a.mapNotNull { (it as? JsonPrimitive)?.contentOrNull ?: (it as? JsonObject)?.string("name") }.joinToString(", ")
            is JsonPrimitive -> a.contentOrNull ?: ""
            is JsonObject -> a.string("name") ?: ""
            else -> ""
        }
    }

    /** Cover art, however the server chose to name it. */
    private fun cover(o: JsonObject): String =
        o.string("cover", "image", "albumArt", "albumImage", "imageUrl", "artwork")
            ?: (o["album"] as? JsonObject)?.string("cover", "image", "imageUrl")
            ?: ((((o["album"] as? JsonObject)?.get("images")) ?: o["images"]) as? JsonArray)
                ?.firstNotNullOfOrNull { (it as? JsonObject)?.string("url") }
            ?: ""

    /** The objects of an array given directly, or found under the first key that holds one. */
    private fun list(el: JsonElement?, vararg keys: String): List<JsonObject> {
        // A top-level array wins, otherwise the first key holding an array is used. Non-object
        // elements are dropped, and no match gives an empty list, so a malformed reply reads as
        // empty rather than failed.
        val arr = el as? JsonArray
            ?: keys.firstNotNullOfOrNull { (el as? JsonObject)?.get(it) as? JsonArray }
            ?: return emptyList()
        return arr.mapNotNull { it as? JsonObject }
    }

    /**
     * URLEncoder uses form encoding, so a space becomes "+".
     */
    private fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

    /** First non-blank string under any of the keys. */
    private fun JsonObject.string(vararg ks: String): String? {
        for (k in ks) {
            // Blank values are skipped so a later key can supply the text; a numeric primitive is
            // returned as its text.
            val v = (this[k] as? JsonPrimitive)?.contentOrNull
            if (v != null && v.isNotBlank()) return v
        }
        return null
    }

    /** First number under any of the keys, or 0. */
    private fun JsonObject.long(vararg ks: String): Long {
        for (k in ks) {
            val p = this[k] as? JsonPrimitive ?: continue
            // A fractional number is truncated, so 1234.9 gives 1234.
            val n = p.longOrNull ?: p.doubleOrNull?.toLong()
            if (n != null) return n
        }
        return 0L
    }

    /** True for a boolean true, or the text "true" / "playing", under any of the keys. */
    private fun JsonObject.flag(vararg ks: String): Boolean {
        for (k in ks) {
            val p = this[k] as? JsonPrimitive ?: continue
            // A value readable as a boolean ends the search, even false, so an earlier key
            // decides; other text that does not match moves on to the next key.
            p.booleanOrNull?.let { return it }
            val c = p.contentOrNull?.lowercase(Locale.ROOT)
            if (c == "true" || c == "playing") return true
        }
        return false
    }

    /**
     * The reply body is ignored: success means the post raised nothing, and a null from call
     * becomes false through == true.
     */
    private suspend fun cmd(name: String, body: JsonObject = JsonObject(emptyMap())): Boolean =
        call {
            Graph.api.post("/actions/spotify/$name", body)
            true
        } == true

    /**
     * Cancellation is rethrown first, so a cancelled coroutine is not reported as a lost
     * connection.
     */
    private suspend fun <T> call(block: suspend () -> T): T? = try {
        block().also { missing = false; note = null }
    } catch (e: CancellationException) { throw e } catch (e: ApiException) {
        // 401 and 403 are matched before the general 4xx range, so they get the more specific
        // message.
        when (e.code) {
            404 -> { missing = true; note = null }
            401, 403 -> note = "Spotify refused this. Playback control needs Spotify Premium, and the server must be signed in to Spotify."
            in 400..499 -> note = "Spotify said no (${e.code}). Is the Spotify app open on a device?"
            else -> note = "The server could not reach Spotify."
        }
        null
    } catch (e: Exception) {
        // Any other exception, such as a network error, is taken as the server being unreachable,
        // and null is returned.
        note = "No connection to the server."; null
    }
}
