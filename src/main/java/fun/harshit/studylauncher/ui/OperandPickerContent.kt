package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsSlideContent
import `fun`.harshit.core.ds.DsTabs
import `fun`.harshit.studylauncher.data.SrvInd

private class OperandPickerContent(
    private val tab: MutableState<String>,
    private val onDone: (Int?) -> Unit,
    private val catalog: List<IndInfo>,
    private val inf: IndInfo?,
    private val numText: MutableState<String>,
    private val chosen: MutableState<PriceRef?>,
    private val q: MutableState<String>,
    private val srv: State<List<SrvInd>>,
    private val cat: MutableState<String?>,
    private val kind: MutableState<String?>,
    private val pv: MutableState<Map<String, String>>,
    private val line: MutableIntState,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Text(
            text = "Choose",
            style = Ds.type.title,
            modifier = Modifier.padding(bottom = Ds.space.xs),
        )
        // The tab is stored by name, so the index is looked up on each composition and is -1 when
        // tab.value is not in PICK_TABS.
        val tabIndex = PICK_TABS.indexOf(tab.value)
        // Maps a tapped index back to its name, so the stored value always stays one of PICK_TABS.
        val onTab = remember {
            { index: Int ->
                tab.value = PICK_TABS[index]
            }
        }
        DsTabs(PICK_TABS, tabIndex, onTab)
        // Uses the same lookup as the tabs, so the visible slide follows the selected tab.
        DsSlideContent(
            PICK_TABS.indexOf(tab.value),
            content = OperandPickerSlideContent(
                onDone = onDone,
                catalog = catalog,
                inf = inf,
                numText = numText,
                chosen = chosen,
                q = q,
                srv = srv,
                cat = cat,
                kind = kind,
                pv = pv,
                line = line,
            ),
        )
    }
}
