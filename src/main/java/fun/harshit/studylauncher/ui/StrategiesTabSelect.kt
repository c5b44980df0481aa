/*
 * Renders the strategy list from the current Paper.State and records a tap as the selection.
 * Reading st.value inside the composable makes it recompose when the state changes, and tapping a
 * strategy stores its id in selId. rects is passed through to StrategyList unchanged.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import `fun`.harshit.studylauncher.data.Paper
import `fun`.harshit.studylauncher.data.PaperStrategy
import kotlinx.coroutines.CoroutineScope

internal class StrategiesTabSelect(
    private val effSel: String?,
    private val scope: CoroutineScope,
    private val rects: HashMap<String, Rect>,
    private val selId: MutableState<String?>,
    private val st: State<Paper.State>,
) {
    @Composable
    operator fun invoke() {
        val st: Paper.State = this.st.value
        StrategyList(
            st = st,
            effSel = effSel,
            scope = scope,
            rects = rects,
            onSel = { value: PaperStrategy ->
                selId.value = value.id
            },
        )
    }
}
