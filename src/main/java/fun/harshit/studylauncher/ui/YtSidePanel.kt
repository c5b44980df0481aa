package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.YtCourse
import `fun`.harshit.studylauncher.data.YtNotes
import `fun`.harshit.studylauncher.data.YtVideo
import `fun`.harshit.studylauncher.data.ytClock

/**
 * The player's side panel: the course's videos ("course") or the current video's timestamped
 * notes ("notes"). [panel] names the shown one; [onPanel] switches it.
 */
@Composable
internal fun YtSidePanel(
    ctl: YtPlayerCtl,
    course: YtCourse,
    current: YtVideo,
    panel: String,
    onSelectVideo: (YtVideo) -> Unit,
    onPanel: (String) -> Unit,
) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        DsSegmented(listOf("course" to "Course", "notes" to "Notes"), if (panel == "notes") "notes" else "course", onPanel)
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
            if (panel == "notes") YtNotesList(ctl, course, current)
            else course.items.forEach { v ->
                val on = v.id == current.id
                Row(
                    Modifier.fillMaxWidth().dsPressable({ onSelectVideo(v) }, shape = Ds.shape.medium),
                    horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("${v.position + 1}", color = if (on) violet else textLo, style = Ds.type.caption)
                    Text(v.title, Modifier.weight(1f), color = if (on) violet else Color.Unspecified, maxLines = 2, overflow = TextOverflow.Ellipsis, style = Ds.type.body)
                    Text(ytClock(v.durationSec), color = textLo, style = Ds.type.caption)
                }
            }
        }
    }
}

/** Notes of [video]: a field adds one at the player's current time; a tap on a note seeks there. */
@Composable
private fun YtNotesList(ctl: YtPlayerCtl, course: YtCourse, video: YtVideo) {
    var draft by remember(video.id) { mutableStateOf("") }
    // YtNotes.tick changes on every add and delete, so the list is read again after each.
    val notes = remember(course.id, video.id, YtNotes.tick) { YtNotes.list(course.id, video.id) }
    DsField(draft, { draft = it }, Modifier.fillMaxWidth(), placeholder = "Note at ${ytClock(ctl.time.toInt())}")
    DsButton("Add note", {
        YtNotes.add(course.id, video.id, draft, ctl.time.toInt())
        draft = ""
    }, style = DsButtonStyle.Tonal, enabled = draft.isNotBlank())
    if (notes.isEmpty()) Text("No notes yet.", color = textLo, style = Ds.type.caption)
    notes.forEach { n ->
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(ytClock(n.sec), Modifier.dsPressable({ ctl.seekTo(n.sec.toFloat()) }, shape = Ds.shape.medium), color = violet, style = Ds.type.label)
            Text(n.text, Modifier.weight(1f).dsPressable({ ctl.seekTo(n.sec.toFloat()) }, shape = Ds.shape.medium), style = Ds.type.body)
            DsIconButton(onClick = { YtNotes.delete(course.id, video.id, n.at) }, contentDescription = "Delete note", icon = DsIcons.delete)
        }
    }
}
