/*
 * Draws the 16:9 video area. The supplied player composable fills it using the current video id
 * and start second. When ctl reports a nonzero error, an overlay is laid on top offering the web
 * view, the external app, or the next video.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.ink
import `fun`.harshit.studylauncher.data.YtCourse
import `fun`.harshit.studylauncher.data.YtVideo

internal class VideoBoxContent(
    private val player: @Composable (Modifier, String, Int) -> Unit,
    private val video: YtVideo,
    private val startSec: Int,
    private val ctl: YtPlayerCtl,
    private val course: YtCourse,
    private val context: Context,
    private val webDelegate: MutableState<String?>,
    private val curCourse: State<YtCourse>,
    private val vidDelegate: MutableState<String>,
) {
    @Composable
    fun Content(modifier: Modifier) {
        // 16:9 video area on the ink background.
        Box(modifier.aspectRatio(16f / 9f).background(ink)) {
            player(
                Modifier.fillMaxSize(),
                video.id,
                startSec
            )
            // Zero means no error; any other code shows the overlay over the player.
            if (ctl.error != 0) {
                // onNext is null when ytPlayerScreenNextOf finds no following video; otherwise it
                // sets vidDelegate to that video's id. The web view choice builds the same
                // list-appending URL as the title bar menu.
                YtErrorOverlay(
                    code = ctl.error,
                    onWebView = {
                        webDelegate.value =
                            (video.watchUrl + "&list=${course.id}").takeUnless { course.single }
                                ?: video.watchUrl
                    },
                    onOpenTube = { openExternal(context, video.watchUrl) },
                    onNext = ytPlayerScreenNextOf(curCourse, video)
                        ?.let { next -> { vidDelegate.value = next.id } },
                )
            }
        }
    }
}
