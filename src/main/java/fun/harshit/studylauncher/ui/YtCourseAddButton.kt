/*
 * Draws an Add button for a known course. On click it passes course.id unchanged to add, with the
 * shared scope, busy, error, input, snack and open state. Unlike a search hit, no link is built.
 * The button is disabled whenever busy is true.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.YtCourse
import kotlinx.coroutines.CoroutineScope

/** Add a known course by id. */
internal class YtCourseAddButton(
    private val scope: CoroutineScope, private val input: MutableState<String>,
    private val snack: DsSnack, private val onOpen: (String) -> Unit,
    private val course: YtCourse, private val busy: MutableState<Boolean>,
    private val err: MutableState<String?>,
) {
    @Composable
    fun content() {
        DsButton("Add",
            remember(scope, input, snack, onOpen, course) {
                { add(scope, busy, err, snack, onOpen, input, course.id) }
            },
            style = DsButtonStyle.Tonal,
            enabled = !busy.value)
    }
}
