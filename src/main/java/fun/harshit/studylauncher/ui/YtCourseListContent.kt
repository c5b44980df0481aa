package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.studylauncher.data.YtCourse
import `fun`.harshit.studylauncher.data.YtStats

/** Course cards with open and remove actions; courses without stats are skipped. */
internal class YtCourseListContent(
    private val courses: List<YtCourse>, private val stats: Map<String, YtStats>,
    private val selId: String, private val onOpen: (String) -> Unit,
    private val remove: MutableState<YtCourse?>,
) {
    @Composable
    fun ColumnScope.content() {
        courses.forEach { c ->
            // A course with no stats entry is skipped entirely, spacer included, so it leaves
            // no gap. (Returning from inside key's lambda compiled to a class the JVM refuses.)
            val st = stats[c.id] ?: return@forEach
            key(c.id) {
                // Only the card whose id equals selId is highlighted. Remove only sets
                // remove.value to the course; nothing is deleted here.
                CourseCard(c, st, c.id == selId,
                    remember(onOpen, c) { { onOpen(c.id) } },
                    remember(c) { { remove.value = c } })
                Spacer(Modifier.height(Ds.space.S))
            }
        }
    }
}
