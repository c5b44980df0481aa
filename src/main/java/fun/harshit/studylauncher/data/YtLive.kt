package `fun`.harshit.studylauncher.data

// Pending request to jump the detail page to a point in a video. Written and read
// from different threads, hence @Volatile.
object YtLive {
    @Volatile var video: String? = null
    /**
     * Each field is volatile on its own, not as a group.
     */
    @Volatile var seconds: Int = 0
    // Which playlist the request targets.
    @Volatile var playlist: String? = null
}
