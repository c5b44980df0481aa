package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import `fun`.harshit.studylauncher.data.YtCourse
import `fun`.harshit.studylauncher.data.YtProgress
import `fun`.harshit.studylauncher.data.YtVideo

/** Player controls; selecting a video switches to it, the notes action opens the notes panel. */
internal class YtPlayerControlsContent(
    private val ctl: YtPlayerCtl, private val course: YtCourse, private val video: YtVideo,
    private val prog: YtProgress.Snapshot?, private val vid: MutableState<String>,
    private val panel: MutableState<String>,
    private val curCourse: State<YtCourse?>,
) {
    @Composable
    fun content() {
        // Neighbours of the current video within the current course.
        val prev = prevOf(curCourse, video)
        // Neighbours come from curCourse, not from the course parameter.
        val next = nextOf(curCourse, video)
        // Selecting a video stores only its id in vid. Both callbacks are remembered per state
        // holder, so YtControls gets the same instances across recompositions.
        YtControls(
            ctl, course, video, prog,
            prev, next,
            remember(vid) { { v: YtVideo -> vid.value = v.id } },
            remember(panel) { { panel.value = "notes" } },
        )
    }
}
