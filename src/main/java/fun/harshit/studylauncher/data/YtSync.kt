package `fun`.harshit.studylauncher.data

/** Forwards YouTube playlist progress to MediaSync. */
object YtSync {
    /**
     * force and all other arguments pass to MediaSync unchanged.
     */
    fun push(c: YtCourse, videoId: String, seconds: Int, done: Boolean, force: Boolean = false) {
        MediaSync.videoChanged(c, videoId, seconds, done, force)
    }
}
