/*
 * Shows the player's side panel by bridging two shared mutable states to YtSidePanel: the current
 * panel name is read on each composition and passed down, and the callbacks write back either a
 * newly chosen panel or the id of the selected video.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.YtCourse
import `fun`.harshit.studylauncher.data.YtVideo

/** Side panel (course / queue) of the player screen. */
internal class SidePanelContent(
    private val ctl: YtPlayerCtl,
    private val course: YtCourse,
    private val video: YtVideo,
    private val panelDelegate: MutableState<String>,
    private val vidDelegate: MutableState<String>,
) {
    @Composable
    fun Content() {
    
            val panel = panelDelegate.value
            YtSidePanel(
                ctl = ctl,
                course = course,
                current = video,
                panel = panel,
                onSelectVideo = { vidDelegate.value = it.id },
                onPanel = { panelDelegate.value = it },
            )
        
    }
}
