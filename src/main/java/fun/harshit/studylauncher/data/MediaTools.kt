/*
 * Turns a chat tool name and its JSON arguments into a text reply. run blocks the caller until the
 * branch finishes. Lookups go through MediaRepo, playback commands go to MediaHub, saved positions
 * are read from MediaProgress, and downloads are read from MediaFiles. Bad input is also answered
 * with a message string, returned early from the block.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.MediaHub
import `fun`.harshit.studylauncher.openLauncher

import kotlinx.coroutines.runBlocking

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * The audiobook tools for chat: [NAMES] lists them, [run] executes one.
 *
 * Playback tools (play/pause) drive the global [MediaHub] engine, so they work
 * even after you've left the Media tab.
 */
object MediaTools {

    /**
     * run has a branch for each of these names; any other name gets "Unknown media tool.".
     */
    val NAMES: Set<String> = setOf(
        "media_search", "media_play", "media_pause", "media_open",
        "media_status", "media_sleep_timer", "media_speed", "media_downloaded",
    )

    /**
     * Builds one pipe-separated line per book; a blank author shows as "?", and the book key is
     * appended only when it is non-null.
     */
    private fun Audiobook.line(): String =
        "$id | $title | ${author.ifBlank { "?" }} | ${fmtHours(totalSec)} | $sections parts | " +
            "${lang.ifBlank { "" }}${bookKey?.let { " | also a book: $it" }.orEmpty()}"

    /** Run a tool by [name] with JSON arguments [a]. Blocking. */
    fun run(name: String, a: JsonObject): String = runBlocking {
        when (name) {
            // ----- search: server -----
            "media_search" -> {
                // Only the first page is requested; when the first key is absent or blank, "query"
                // is tried, then an empty string.
                val page = MediaRepo.search(a.str("") ?: a.str("query") ?: "", a.str("lang") ?: "", page = 1)
                val prefix = if (MediaRepo.usingMock) "(sample catalogue: the server has no media route yet)\n" else ""
                // Lists at most 12 books; an empty page yields "No audiobooks found.", and 30
                // results show 12 lines plus "30 results in all.".
                prefix + page.items.take(12).joinToString("\n") { it.line() }
                    .ifBlank { "No audiobooks found." } +
                    if (page.total > 12) "\n${page.total} results in all." else ""
            }


            "media_open" -> {
                val id = a.str("") ?: return@runBlocking "Give the audiobook id (see media_search)."
                val item = MediaRepo.item(id)
                // The id is published on openRequest before openLauncher switches to the media
                // tab.
                MediaRepo.openRequest.value = id
                openLauncher(Graph.app, "media")
                "Opened the Media tab on ${item.title}."
            }

            "media_play" -> {
                val id = a.str("")
                // A chapter is passed to play one lower, so chapter 3 becomes 2; a non-numeric
                // chapter becomes null.
                val startAt = a.str("chapter")?.toIntOrNull()
                if (id == null) {
                    // With no id, an already loaded item is resumed; otherwise the newest started,
                    // unfinished book from recent() is played.
                    if (MediaHub.hasItem()) {
                        MediaHub.resume(); "Playing."
                    } else {
                        val last = MediaProgress.recent().firstOrNull()
                        if (last != null) {
                            val it = MediaRepo.item(last.first)
                            MediaHub.play(it, startAt?.minus(1)); "Resuming ${it.title}."
                        } else "Nothing to resume. Give an audiobook id (see media_search)."
                    }
                } else {
                    val it = MediaRepo.item(id)
                    // Books without chapters are refused before anything is played.
                    if (!it.hasChapters) return@runBlocking "${it.title} has no playable chapters."
                    MediaHub.play(it, chapter = startAt?.minus(1))
                    "Playing ${it.title}${if (startAt != null) ", chapter $startAt" else ""}."
                }
            }

            "media_pause" -> {
                MediaHub.pause(); "Paused."
            }

            "media_sleep_timer" -> {
                // "minutes" wins over "mode" when both are given.
                val v = a.str("minutes") ?: a.str("mode")
                    ?: return@runBlocking "Give minutes (5-180), \"chapter\" for the end of this chapter, or 0 to cancel."
                when {
                    v.equals("chapter", ignoreCase = true) -> {
                        MediaHub.sleepEndOfChapter(); "" +
                                "Sleep timer: pauses at the end of this chapter."
                    }
                    else -> {
                        val min = v.toIntOrNull()
                            ?: return@runBlocking "minutes must be a number."
                        // Zero or a negative number cancels the timer.
                        if (min <= 0) {
                            MediaHub.sleepCancel(); "Sleep timer cancelled."
                        } else {
                            // Clamped to 1..360, so 500 becomes 360.
                            MediaHub.sleepIn(min.coerceIn(1, 360)); "" +
                                    "Sleep timer: pausing in ${min.coerceIn(1, 360)} min."
                        }
                    }
                }
            }

            "media_speed" -> {
                val s = a.str("speed")?.toFloatOrNull()
                // With no usable number, the reply reports the current speed from MediaPrefs.
                if (s == null) "Give speed between 0.5 and 3 (1 is normal). Now: " +
                        "${MediaPrefs.speedPct / 100f}"
                else {
                    // Speed is kept as a whole percent, truncated and clamped to 50..300: 1.257
                    // gives 125, and 4 gives 300.
                    val pct = (s * 100).toInt().coerceIn(50, 300)
                    MediaPrefs.putSpeedPct(pct); MediaHub.setSpeed(pct / 100f); "Speed ${pct / 100f}"
                }
            }

            // ---- READ: local ----
            "media_status" -> MediaHub.statusText()

            "media_downloaded" -> {
                // The list is reloaded before it is read.
                MediaFiles.load()
                MediaFiles.list.value.joinToString("\n") {
                    // Size uses integer division by 1,048,576; percent heard truncates frac, and a
                    // book with no saved position shows 0%.
                    val pos = MediaProgress.get(it.id)
                    "${it.id} | ${it.book.title} | ${it.done.size}/${it.book.chapters.size} parts | " +
                        "${it.bytes / 1_048_576} MB | " + "${((pos?.frac ?: 0f) * 100).toInt()}" + "% heard"
                }.ifBlank { "No audiobooks on the phone yet." }
            }

            else -> "Unknown media tool."
        }
    }

    /**
     * Missing, non-primitive, JSON-null or blank values all give null, so each ?: fallback moves
     * on to the next key.
     */
    private fun JsonObject.str(k: String): String? =
        (this[k] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
}
