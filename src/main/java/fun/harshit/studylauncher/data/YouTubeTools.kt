/*
 * Answers the AI tab's YouTube tool calls by name and returns each outcome as plain text. run
 * reads string arguments through str and finds a course with YtLibrary.find. It finds a video with
 * pickVideo, or with courseFor when no course is given. It then reads or writes the shared stores:
 * YtProgress, YtNotes, YtSync and YtRepo.openRequest. A missing argument or a failed lookup
 * returns a message string instead of throwing, and adding a playlist turns its exceptions into
 * messages while still rethrowing cancellation.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.openLauncher
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import java.util.concurrent.CancellationException

/**
 * The AI tab's tools for the YouTube tab: it adds playlists, reports a course's progress,
 * opens a course, marks videos done or not, and saves timestamped notes.
 */
object YouTubeTools {
    /** The tool descriptions shown in the tool list. */
    const val CATALOG =
        "youtube_add_playlist(url: a YouTube playlist link or id, or a single video link): adds " +
            "it as a course in the YouTube tab; " +
            "youtube_courses(): the courses with percent done; " +
            "youtube_progress(playlist?: id or title): videos done, percent by watch time, " +
            "time left, streak, next video and the estimated finish date; " +
            "youtube_open(playlist, video?: id, number or title): opens the course (and plays " +
            "the video) in the YouTube tab; " +
            "youtube_mark_done(video: id, playlist?: id or title): marks a video as watched; " +
            "youtube_note(video: id, text, seconds?, playlist?): saves a timestamped note on a " +
            "video. YouTube settings are config ids youtubeDailyGoalMinutes, youtubeAutoplayNext, " +
            "youtubeDefaultSpeed (0.5x..2x), youtubeDoneThresholdPercent; "

    /** The tool names this object handles. */
    val NAMES = setOf(
        "youtube_add_playlist", "youtube_courses", "youtube_progress",
        "youtube_open", "youtube_mark_done", "youtube_note"
    )

    /**
     * Blank text, JSON null, arrays and objects all give null, so each ?: chain of keys falls
     * through to the next key.
     */
    private fun str(a: JsonObject, k: String): String? =
        (a[k] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }

    /**
     * The course and video a video argument names: picked within the given course, else looked up
     * by id in the playing course first, then in the whole library.
     */
    private fun courseFor(video: String, playlist: String?): Pair<YtCourse, YtVideo>? {
        // With a course given, pickVideo is used, so a number or title also works; without one,
        // only an exact video id matches.
        if (playlist != null) {
            val c = YtLibrary.find(playlist) ?: return null
            return pickVideo(c, video)?.let { c to it }
        }
        // YtLive is read once into lv. A video id found in several courses resolves to the playing
        // course first, else to the first course in YtLibrary.all() order.
        val lv = YtLive
        if (lv.video == video)
            YtLibrary.get(lv.playlist)?.let { c -> c.video(video)?.let { return c to it } }
        YtLibrary.all().forEach { c -> c.video(video)?.let { return c to it } }
        return null
    }

    private fun detail(c: YtCourse): String {
        val s = ytStats(c)
        // The finish date is projected from the configured daily goal, so changing
        // youtubeDailyGoalMinutes moves it.
        val eta = if (s.finished) "finished" else "at ${YtPrefs.dailyGoal} min a day: ${ytDate(s.finishDate())}"
        val sb = StringBuilder(head(c, s)).append('\n')
        // The plural is picked from the count: a streak of 1 reads "1 day", while 0 or 3 read "0
        // days" or "3 days".
        sb.append(
            "Last watched ${ytAgo(s.lastAt)}; streak ${s.streak} day${if (s.streak == 1) "" else "s"}; " +
                "estimated finish $eta.\n"
        )
        val next = s.resume
        if (next != null) {
            // The resume clock is added only for a saved position above zero, so a video never
            // started shows no "resumes at".
            val at = YtProgress.resumeAt(c.id, next)
            // Positions are 0-based, so the video at position 0 is shown as #1.
            sb.append("Continue with: ${next.id} | #${next.position + 1} ${next.title}")
            if (at > 0) sb.append(" (resumes at ${ytClock(at)})")
            sb.append('\n')
        } else {
            sb.append("Nothing left to watch.\n")
        }
        if (s.skipped > 0) sb.append("${s.skipped} skipped.\n")
        // Sample courses are flagged as such.
        if (c.sample) sb.append("(sample course: the server has no YouTube route yet)\n")
        // trim drops the final newline each appended line ends with.
        return sb.toString().trim()
    }

    /**
     * The percent is truncated, not rounded, so a fraction of 0.996 shows as 99%.
     */
    private fun head(c: YtCourse, s: YtStats): String =
        "• ${c.id} | ${c.title} | ${s.done}/${s.total} videos | ${(s.fraction * 100).toInt()}% by watch time | " +
            "${ytSpan(s.leftSec)} left"

    /** A video by exact id, then 1-based position, then case-insensitive title substring. */
    private fun pickVideo(c: YtCourse, q: String): YtVideo? {
        c.video(q)?.let { return it }
        // Ids are tried before positions, so a numeric id wins. "3" picks items[2], while "0" or a
        // number past the end falls through to the title match.
        q.trim().toIntOrNull()?.let { c.items.getOrNull(it - 1)?.let { v -> return v } }
        // Both sides are lowercased, and the first matching title in list order wins.
        return c.items.firstOrNull { it.title.lowercase().contains(q.lowercase()) }
    }

    /**
     * runBlocking holds the calling thread until the branch, including a suspending YtRepo.add,
     * finishes. The value of the when is the reply.
     */
    fun run(name: String, a: JsonObject): String = runBlocking {
        when (name) {
            "youtube_add_playlist" -> {
                // The link is taken from url, then playlist, then id, whichever is first
                // non-blank.
                val q = str(a, "url") ?: str(a, "playlist") ?: str(a, "id")
                    ?: return@runBlocking "Give the playlist link or id."
                try {
                    val c = YtRepo.add(q)
                    // The total duration sums effSec over the course's items, and ytSpan renders
                    // it.
                    val sec = c.items.sumOf { it.effSec }
                    "Added \"${c.title}\" (${c.total} video${if (c.total == 1) "" else "s"}, " +
                        "${ytSpan(sec)}) to the YouTube tab." +
                        if (c.sample) " This is sample data: the server has no YouTube route yet." else ""
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so it is not swallowed by the general catch and
                    // reported as an error message.
                    throw e
                } catch (e: Exception) {
                    e.message ?: "Could not add that playlist."
                }
            }

            "youtube_courses" -> {
                val all = YtLibrary.all()
                // Today's seconds use integer division into minutes, so 119 seconds shows as 1
                // min.
                if (all.isEmpty()) "No courses yet. Use youtube_add_playlist with a playlist link."
                else all.joinToString("\n") { head(it, ytStats(it)) } +
                    "\nToday: ${YtDays.todaySec() / 60} of ${YtPrefs.dailyGoal} min; " +
                    "streak ${YtDays.streak()} days."
            }

            "youtube_progress" -> {
                val q = str(a, "playlist") ?: str(a, "id")
                if (q != null) {
                    val c = YtLibrary.find(q) ?: return@runBlocking "No such course. Use youtube_courses."
                    detail(c)
                } else {
                    // Each course's detail is separated by a blank line. With an empty library the
                    // joined text is blank, so the fallback message is returned.
                    YtLibrary.all().joinToString("\n\n") { detail(it) }
                        .ifBlank { "No courses yet." }
                }
            }

            "youtube_open" -> {
                val q = str(a, "playlist") ?: str(a, "id") ?: str(a, "url")
                    ?: return@runBlocking "Give the course (id or title, see youtube_courses)."
                val c = YtLibrary.find(q) ?: return@runBlocking "No such course. Use youtube_add_playlist first."
                // The video is optional. If one is named but not found, the call returns before
                // any request is published.
                val v = str(a, "video")?.let {
                    pickVideo(c, it) ?: return@runBlocking "That video is not in ${c.title}."
                }
                // The open request is set before the launcher switches to the youtube screen. A
                // null video id means only the course is opened.
                YtRepo.openRequest.value = YtOpen(c.id, v?.id)
                openLauncher(Graph.app, "youtube")
                if (v != null) "Opened ${c.title} and started #${v.position + 1} ${v.title}."
                else "Opened ${c.title}."
            }

            "youtube_mark_done" -> {
                val q = str(a, "video") ?: return@runBlocking "Give the video id (see youtube_progress)."
                val (c, v) = courseFor(q, str(a, "playlist"))
                    ?: return@runBlocking "That video is not in any course."
                // Only the text "false", in any case, unmarks the video. A missing value, JSON
                // null, 0 or "no" all count as done.
                val done = (a["done"] as? JsonPrimitive)?.contentOrNull?.lowercase() != "false"
                YtProgress.markDone(c.id, v.id, done)
                // The position is read after markDone and is 0 when no progress record exists. It
                // is pushed with the new done flag.
                YtSync.push(c, v.id, YtProgress.get(c.id, v.id)?.pos ?: 0, done, true)
                if (done) {
                    // Stats are recomputed after marking, so the reply's count and percent include
                    // this video.
                    val s = ytStats(c)
                    "Marked #${v.position + 1} ${v.title} as done. ${s.done}/${s.total} videos, " +
                        "${(s.fraction * 100).toInt()}%."
                } else {
                    "Marked #${v.position + 1} ${v.title} as not done."
                }
            }

            // note(): a timestamped note. seconds defaults to the live player position when the
            // video is the one playing, else the saved resume point, else the start.
            "youtube_note" -> {
                val q = str(a, "video") ?: return@runBlocking "Give the video id."
                val text = str(a, "text") ?: return@runBlocking "Give the note text."
                val (c, v) = courseFor(q, str(a, "playlist"))
                    ?: return@runBlocking "That video is not in any course."
                // Fractional seconds are truncated, so 90.7 becomes 90. A non-numeric seconds
                // value is ignored and the fallbacks apply.
                val at = (a["seconds"] as? JsonPrimitive)?.doubleOrNull?.toInt()
                    ?: (YtLive.let { if (it.video == v.id) it.seconds else null }
                        ?: YtProgress.get(c.id, v.id)?.pos ?: 0)
                // The note is stored under the resolved course id, so a video found by search
                // lands in the course courseFor chose.
                YtNotes.add(c.id, v.id, text, at)
                "Saved a note at ${ytClock(at)} on #${v.position + 1} ${v.title}."
            }

            else -> "Unknown YouTube tool."
        }
    }
}
