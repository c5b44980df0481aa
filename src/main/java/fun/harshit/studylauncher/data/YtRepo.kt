package `fun`.harshit.studylauncher.data

import `fun`.harshit.core.suite.ApiException
import androidx.compose.runtime.mutableStateOf
import `fun`.harshit.studylauncher.Graph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Fetches YouTube playlists, single videos and search results through the server, falling back to
 * the on-device sample courses when the server cannot be used.
 */
object YtRepo {

    private val usingMockState = mutableStateOf(false)
    val usingMock: Boolean get() = usingMockState.value

    val openRequest = MutableStateFlow<YtOpen?>(null)

    private fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

    /** Developer toggle for the sample data: "1" always uses it, "0" never falls back to it. */
    private fun pref(): String? = Graph.store.kvGet("youtube_mock")?.trim()
    private fun setUsingMock(v: Boolean) { usingMockState.value = v }

    /**
     * Adds [input] (a playlist link, or any single-video link) as a course. A playlist becomes a
     * playlist course; a single video becomes a one-video course.
     */
    suspend fun add(input: String): YtCourse {
        val cleaned = input.trim()
        if (cleaned.isEmpty()) throw ApiException("Paste a YouTube playlist link or id.", 0)
        val playlistId = YtIds.playlist(cleaned)
        val videoId = YtIds.video(cleaned)
        // A playlist id takes priority over a video id in the same link. Input with neither id is
        // still sent to the playlist lookup as pasted.
        val course = if (playlistId != null || videoId == null) {
            fetchPlaylist(cleaned)
        } else {
            fetchVideoCourse(videoId)
        }
        // Re-adding an existing course keeps its earlier addedAt; a new course is saved with 0.
        val prior = YtLibrary.get(course.id)
        YtLibrary.save(course.copy(addedAt = prior?.addedAt ?: 0L))
        // Returns the stored copy so the caller sees what the library holds, and falls back to the
        // fetched course if it cannot be read back.
        return YtLibrary.get(course.id) ?: course
    }

    /** Fetches a playlist's items (server first, falling back to the sample course). */
    suspend fun fetchPlaylist(input: String): YtCourse {
        val playlistId = YtIds.playlist(input) ?: input.trim()
        val forced = pref()
        if (forced == "1") {
            val sample = MockYouTube.playlist(playlistId)
                ?: throw ApiException("That is not one of the sample courses.", 404)
            setUsingMock(true)
            return sample
        }
        return try {
            // Give the server the bare id when we have one, else the URL as pasted.
            val param = if (YtIds.playlist(input) != null) playlistId else input.trim()
            val obj = Graph.api.get("/actions/media/youtube/playlist?id=${enc(param)}")
                as? JsonObject
                ?: throw ApiException("Unexpected answer", 502)
            val course = withContext(Dispatchers.IO) { parseYtCourse(obj) }
                ?: throw ApiException("The server did not return a playlist", 502)
            if (course.items.isEmpty())
                throw ApiException("That playlist has no public videos.", 404)
            setUsingMock(false); course
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            // With the toggle at "0", the original error reaches the caller with no sample
            // fallback.
            if (forced == "0") throw e
            val mockFallback = MockYouTube.playlist(playlistId)
            if (mockFallback != null) setUsingMock(true) else {
                // The real server answered and refused: say so instead of silently making up a course.
                if (e is ApiException && e.code in 400..499 && e.code != 401 && e.code != 403) {
                    throw ApiException("The server could not find that playlist.", e.code)
                }
                throw ApiException("The server did not answer, so only the sample courses can be added for now.", 0)
            }
            mockFallback
        }
    }

    /** A single watchable video, wrapped as a one-video "course". */
    suspend fun fetchVideoCourse(videoId: String): YtCourse {
        val forced = pref()
        // There are no sample single videos, so forced sample mode always reports the video as not
        // found.
        if (forced == "1") throw ApiException("The server could not find that video.", 404)
        return try {
            val obj = Graph.api.get("/actions/media/youtube/video?id=${enc(videoId)}")
                as? JsonObject ?: throw ApiException("The server could not find that video.", 404)
            val id = str(obj, "id") ?: videoId
            val title = str(obj, "title") ?: throw ApiException("The server could not find that video.", 404)
            YtCourse(
                id = "VID_$id",
                title = title,
                channel = str(obj, "channel") ?: "",
                thumb = str(obj, "thumb") ?: "",
                totalDurationSec = obj.secs("durationSec") ?: 0,
                items = listOf(YtVideo(id, title, obj.secs("durationSec") ?: 0, str(obj, "thumb") ?: "", 0)),
                single = true,
            )
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: ApiException) {
            throw e
        } catch (e: Exception) {
            throw ApiException("The server did not answer.", 0)
        }
    }

    /** Re-fetches one saved playlist; single-video courses are returned as they are. */
    suspend fun refresh(course: YtCourse): YtCourse {
        if (course.single) return course
        return try {
            val fresh = fetchPlaylist(course.id)
            // A sample fallback never overwrites a saved real course.
            if (fresh.sample && !course.sample) course
            else YtLibrary.save(fresh.copy(addedAt = course.addedAt)).let { YtLibrary.get(course.id) ?: course }
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            course // keep the saved copy when the fetch fails
        }
    }

    /** Searches videos or playlists (server first, on-device when we must). */
    suspend fun search(q: String, type: String, page: String?): YtHitPage {
        val forced = pref()
        // Wrapped in a lambda so the sample flag is set only when the sample search actually runs.
        val mock = { MockYouTube.search(q, type).also { setUsingMock(true) } }
        if (forced == "1") {
            return mock()
        }
        return try {
            val obj = Graph.api.get(
                "/actions/media/youtube/search?q=${enc(q)}&type=${enc(type)}&page=${enc(page ?: "")}"
            ) as? JsonObject ?: throw ApiException("Unexpected answer", 502)
            val hits = withContext(Dispatchers.IO) {
                (obj["items"] as? JsonArray ?: emptyList<JsonElement>()).mapNotNull { el ->
                    val o = el as? JsonObject ?: return@mapNotNull null
                    YtHit(
                        id = str(o, "id") ?: return@mapNotNull null,
                        title = str(o, "title") ?: return@mapNotNull null,
                        channel = str(o, "channel") ?: "",
                        thumb = str(o, "thumb") ?: "",
                        count = o.secs("count"),
                        durationSec = o.secs("durationSec"),
                        isVideo = type == "video",
                    )
                }
            }
            setUsingMock(false)
            val next = obj["next"] as? JsonPrimitive
            // A missing or blank next token becomes null, meaning no further page.
            YtHitPage(hits, next?.contentOrNull?.takeIf { it.isNotBlank() })
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            if (forced == "0") throw e
            mock()
        }
    }
}
