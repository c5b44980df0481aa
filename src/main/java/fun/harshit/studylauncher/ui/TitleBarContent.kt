/*
 * Draws the player's top bar: a close button, the video's numbered title over the course title,
 * and an overflow menu for leaving the in-app player. Both menu actions pause the player through
 * ctl first. One then sets webDelegate to a URL, and the other hands the video's URL to
 * openExternal.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.YtCourse
import `fun`.harshit.studylauncher.data.YtVideo

internal class TitleBarContent(
    private val onClose: () -> Unit,
    private val ctl: YtPlayerCtl,
    private val video: YtVideo,
    private val course: YtCourse,
    private val context: Context,
    private val webDelegate: MutableState<String?>,
) {
    @Composable
    fun Content() {
        val I = DsIcons
        // Adds one to the position, so a video at position 0 titled Intro shows as #1 Intro.
        val title = "#${video.position + 1} ${video.title}"
        Row(
            Modifier.fillMaxWidth().padding(horizontal = Ds.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DsIconButton(
                onClose,
                "Close the player",
                icon = I.close,
            )
            // Weight 1f gives the text column all the width left between the close button and the
            // menu, so long titles are cut with an ellipsis instead of pushing the buttons off.
            Column(Modifier.weight(1f).padding(horizontal = Ds.space.s)) {
                // The video title may take up to two lines, while the course title below gets only
                // one.
                Text(
                    title,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    style = Ds.type.label,
                )
                Text(
                    course.title,
                    color = textLo,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = Ds.type.caption,
                )
            }
            // For the web view, a course that is not single gets "&list=" plus the course id
            // appended to the watch URL. For a single course, takeUnless yields null, so the bare
            // watch URL is used.
            DsMenu(
                listOf(
                    DsMenuItem(
                        "Open in web view",
                        icon = I.play,
                        onClick = {
                            ctl.pause()
                            webDelegate.value =
                                (video.watchUrl + "&list=${course.id}").takeUnless { course.single }
                                    ?: video.watchUrl
                        },
                    ),
                    DsMenuItem(
                        "Open in YouTube",
                        icon = I.share,
                        onClick = {
                            ctl.pause()
                            openExternal(context, video.watchUrl)
                        },
                    )
                )
            )
        }
    }
}
