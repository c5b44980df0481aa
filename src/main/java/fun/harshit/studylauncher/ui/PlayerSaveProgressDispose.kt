package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import `fun`.harshit.studylauncher.data.YtCourse
import `fun`.harshit.studylauncher.data.YtLive
import `fun`.harshit.studylauncher.data.YtProgress
import `fun`.harshit.studylauncher.data.YtSync
import `fun`.harshit.studylauncher.data.YtVideo

/** DisposableEffect disposer for the player screen: flush progress,
 * force-push the latest position, then clear the YtLive playlist and video. */
internal class PlayerSaveProgressDispose(
    private val curCourse: State<YtCourse>,
    private val curVideo: State<YtVideo>,
) : DisposableEffectResult {
    override fun dispose() {
        YtProgress.flush()
        // The State values are read at dispose time, so the latest course and video are saved.
        val course = curCourse.value
        val video = curVideo.value
        // Missing progress counts as not done.
        YtSync.push(course, video.id, YtLive.seconds, YtProgress.get(course.id, video.id)?.done == true, force = true)
        // Cleared only after the push, because the push still reads YtLive.seconds.
        YtLive.playlist = null
        YtLive.video = null
    }
}
