/*
 * Builds the operand picker sheet. OperandPicker remembers all of the picker's state, starts a
 * fetch of the server catalog, and hands the state holders to OperandPickerContent.
 * OperandPickerContent draws the title, the tab strip and a sliding page for each tab. Each page
 * comes from OperandPickerTabContent through OperandPickerSlideContent, which receives the same
 * holders, so every tab reads and writes one shared set of state. The selected tab is stored by
 * name in tab, and both the strip and the slide use that name's position in PICK_TABS.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.studylauncher.data.ServerIndicators
import kotlinx.coroutines.CancellationException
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
    private val onDone: (Operand) -> Unit,
    private val catalog: List<IndInfo>,
    private val inf: IndInfo?,
    private val numText: MutableState<String>,
    private val chosen: MutableState<String?>,
    private val q: MutableState<String>,
    private val srv: State<List<SrvInd>>,
    private val cat: MutableState<String?>,
    private val kind: MutableState<String>,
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
        // tab is only ever set to an entry of PICK_TABS (its initial value and onTab), so indexOf
        // does not return -1 here.
        val tabIndex = PICK_TABS.indexOf(tab.value)
        // Maps the tapped index back to a tab name, because state holds the name and not the
        // index.
        val onTab = remember {
            { index: Int ->
                tab.value = PICK_TABS[index]
            }
        }
        DsTabs(PICK_TABS, tabIndex, onTab)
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

/** The page of one picker tab. */
internal fun OperandPickerSlideContent(
    onDone: (Operand) -> Unit,
    catalog: List<IndInfo>,
    inf: IndInfo?,
    numText: MutableState<String>,
    chosen: MutableState<String?>,
    q: MutableState<String>,
    srv: State<List<SrvInd>>,
    cat: MutableState<String?>,
    kind: MutableState<String>,
    pv: MutableState<Map<String, String>>,
    line: MutableIntState,
): @Composable (Int) -> Unit {
    // page is built once per call, and the returned lambda forwards whatever page index it is
    // called with.
    val page = OperandPickerTabContent(onDone, catalog, inf, numText, chosen, q, srv, cat, kind, pv, line)
    return { index -> page(index) }
}

/**
 * Picks one side of a rule: an indicator, a candle field, a number or a market data series. The
 * server's library is fetched while the picker is open.
 */
@Composable
internal fun OperandPicker(onDone: (Operand) -> Unit, onDismiss: () -> Unit) {
    val tab = remember { mutableStateOf(PICK_TABS[0]) }
    val numText = remember { mutableStateOf("") }
    val chosen = remember { mutableStateOf<String?>(null) }
    val q = remember { mutableStateOf("") }
    // Starts from ServerIndicators.cached(), so chips can show before the fetch below finishes.
    val srv = remember { mutableStateOf(ServerIndicators.cached()) }
    val cat = remember { mutableStateOf<String?>(null) }
    val kind = remember { mutableStateOf("ind") }
    val pv = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // The index of the chosen output line of the selected indicator, starting at the first line.
    val line = remember { mutableIntStateOf(0) }
    // Keyed on Unit, so the fetch runs once while the picker stays composed and is cancelled when
    // it leaves.
    LaunchedEffect(Unit) {
        try {
            srv.value = ServerIndicators.catalog()
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops. Other failures are swallowed,
            // so srv keeps its cached list.
            if (e is CancellationException) throw e
        }
    }
    // Null unless kind is "ind" and chosen equals the type of a catalog entry.
    val inf = IND_CATALOG.firstOrNull { kind.value == "ind" && it.type == chosen.value }
    DsSheet(onDismiss = onDismiss) {
        OperandPickerContent(tab, onDone, IND_CATALOG, inf, numText, chosen, q, srv, cat, kind, pv, line)(this)
    }
}
