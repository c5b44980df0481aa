package `fun`.harshit.studylauncher.data

/**
 * Parse YouTube IDs out of pasted text.
 */
object YtIds {
    private val listRe = Regex("")
    private val videoRe = Regex("""(?:[?&]v=|youtu\.be/|/shorts/|/embed/|/live/)([A-Za-z0-9_-]{11})""")
    private val plainList = Regex("")
    private val plainVideo = Regex("")

    /** A playlist id from the input, else null. */
    fun playlist(input: String): String? {
        val s = input.trim()
        listRe.find(s)?.let { return it.groupValues[1] }
        return if (plainList.matches(s)) s else null
    }

    /** An 11-char video id from a watch/youtu.be/shorts/embed/live URL, or the bare input if it looks like a video id, else null. */
    fun video(input: String): String? {
        val s = input.trim()
        videoRe.find(s)?.let { return it.groupValues[1] }
        return if (plainVideo.matches(s) && !plainList.matches(s)) s else null
    }
}
