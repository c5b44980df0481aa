/*
 * Runs field detection for the panel editor and shows the results as chips that can be selected.
 * Tapping the button launches discoverPanel in this composable's scope, which raises busy, awaits
 * PlotEngine.discover and stores the PDisc in disc. Recomposition then shows the stream, array and
 * field rows. Each chip is marked selected by comparing it with the draft's current query, path, x
 * or y.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.PDisc
import `fun`.harshit.studylauncher.data.PDs
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PlotEngine
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import `fun`.harshit.core.ds.textLo
import kotlinx.coroutines.launch

/**
 * Sets busy before the suspending call and clears it after storing the result, so the button stays
 * disabled and shows "Detecting…" for the whole call; each run replaces the previous disc.
 */
private suspend fun discoverPanel(p: PPanel, ds: PDs, busy: MutableState<Boolean>, disc: MutableState<PDisc?>) {
    busy.value = true
    val d = PlotEngine.discover(p, ds)
    disc.value = d
    busy.value = false
}

/**
 * Detect fields of the panel editor: asks [ds] what the draft panel's query returns and offers the
 * stream names, arrays and fields found as chips. A field goes to Y, or to X while "Pick X" is on.
 */
@androidx.compose.runtime.Composable
internal fun DetectSection(
    draft: PPanel,
    ds: PDs,
    onQuery: (String) -> Unit,
    onPath: (String) -> Unit,
    onY: (String) -> Unit,
    onX: (String) -> Unit,
) {
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    val busy = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    // Keyed on ds.id, so switching to another data source drops results found for the old one;
    // busy and pickX are not keyed and survive the switch.
    val disc = androidx.compose.runtime.remember(ds.id) { androidx.compose.runtime.mutableStateOf<PDisc?>(null) }
    val pickX = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    val label = `fun`.harshit.core.ds.Ds.type.label
    androidx.compose.foundation.layout.Column(verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(`fun`.harshit.core.ds.Ds.space.s)) {
        `fun`.harshit.core.ds.DsButton(
            if (busy.value) "Detecting\u2026" else "Detect fields",
            { scope.launch { discoverPanel(draft, ds, busy, disc) } },
            androidx.compose.ui.Modifier.fillMaxWidth(),
            `fun`.harshit.core.ds.DsButtonStyle.Tonal,
            enabled = !busy.value,
        )
        // Until a detection has finished, return@Column stops here and only the button is
        // composed.
        val d = disc.value ?: return@Column
        // The query is a comma list, so "a, b" becomes ["a","b"] and both chips a and b show as
        // selected.
        val picked = draft.query.split(',').map { it.trim() }
        if (d.names.isNotEmpty()) {
            Text("Streams", style = label, color = textLo)
            `fun`.harshit.core.ds.DsChipRow { for (n in d.names) `fun`.harshit.core.ds.DsChip(n, n in picked, { onQuery(n) }) }
        }
        if (d.arrays.isNotEmpty()) {
            Text("Arrays", style = label, color = textLo)
            // An empty path means the top level and is selected when draft.path is also empty.
            `fun`.harshit.core.ds.DsChipRow { for (a in d.arrays) `fun`.harshit.core.ds.DsChip(a.ifEmpty { "(top level)" }, a == draft.path, { onPath(a) }) }
        }
        if (d.fields.isNotEmpty()) {
            Text("Fields", style = label, color = textLo)
            val ys = draft.y.split(',').map { it.trim() }
            `fun`.harshit.core.ds.DsChipRow {
                `fun`.harshit.core.ds.DsChip("Pick X", pickX.value, { pickX.value = !pickX.value })
                // A field is marked selected if it is the current x or any y entry, though the
                // same tap routing applies either way.
                for (f in d.fields) `fun`.harshit.core.ds.DsChip(f, f == draft.x || f in ys, {
                    if (pickX.value) {
                        onX(f)
                        // Clearing the toggle makes each X pick a one-shot, so the next tap goes
                        // to Y again.
                        pickX.value = false
                    } else onY(f)
                })
            }
        }
        // Shown only when all three lists are empty, since otherwise at least one section above
        // was drawn.
        if (d.names.isEmpty() && d.arrays.isEmpty() && d.fields.isEmpty()) PlotMsg("Nothing found to pick from.")
    }
}
