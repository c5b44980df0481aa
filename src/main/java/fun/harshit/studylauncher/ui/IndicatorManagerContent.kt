/*
 * Runs an indicator manager panel with three screens: the list of added indicators, an add picker
 * over built-in specs and a server library, and a parameter editor. The class never changes
 * `insts` itself. Each change builds a new list and hands it to `onChange`, and it moves between
 * screens by writing "list", "add" or "edit" to `mode`. Adding an indicator that has parameters
 * opens the editor at once through `startEdit`, which fills `draft` with text. `saveEdit` later
 * parses that text back into doubles. Remove and clear offer an undo that restores the `insts`
 * list held when they ran.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsDecimalKb
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.DsSubhead
import `fun`.harshit.core.ds.InWindowUndo
import `fun`.harshit.core.ds.dsStagger
import `fun`.harshit.studylauncher.data.Indicators
import `fun`.harshit.studylauncher.data.Inst
import `fun`.harshit.studylauncher.data.Spec
import `fun`.harshit.studylauncher.data.SrvInd
import java.util.Locale

/**
 * `insts` is a fixed list for this instance; the remove, clear and undo lambdas all work from it,
 * so undo restores this exact list.
 */
internal class IndicatorManagerContent(
    private val insts: List<Inst>,
    private val srvList: MutableState<List<SrvInd>?>,
    private val src: MutableState<String>,
    private val q: MutableState<String>,
    private val srvErr: MutableState<String?>,
    private val onChange: (List<Inst>) -> Unit,
    private val editIdx: MutableIntState,
    private val draft: MutableState<List<String>>,
    private val mode: MutableState<String>,
    private val undo: InWindowUndo,
    private val onClose: () -> Unit
) {
    fun addServerIndicator(ind: SrvInd) {
        // Server entries are stored with a "srv:" prefix on their name, which the list screen uses
        // to tell them apart; params start as each parameter's default.
        val newList = insts + Inst(type = "srv:" + ind.name, params = ind.params.map { it.default })
        onChange(newList)
        if (ind.params.isNotEmpty()) {
            // Passes `newList` rather than `insts`, because `insts` does not yet hold the new
            // entry, so index `size - 1` would be out of range there.
            startEdit(newList.size - 1, newList)
        } else {
            mode.value = "list"
        }
    }

    fun addSpecIndicator(spec: Spec) {
        val newList = insts + Inst(type = spec.type, params = spec.pDefaults)
        onChange(newList)
        // The editor opens only when the spec has parameter names, even though params come from
        // `pDefaults`.
        if (spec.pNames.isNotEmpty()) {
            startEdit(newList.size - 1, newList)
        } else {
            mode.value = "list"
        }
    }

    fun startEdit(i: Int, list: List<Inst>) {
        `fun`.harshit.studylauncher.ui.startEdit(editIdx, draft, mode, i, list)
    }

    fun saveEdit() {
        `fun`.harshit.studylauncher.ui.saveEdit(insts, onChange, editIdx, draft, mode)
    }

    fun clearAll() {
        onChange(emptyList())
        // The undo action restores the list captured before clearing, so three indicators give
        // "Cleared 3 indicators" and come back together.
        undo.show("Cleared ${insts.size} indicators") { onChange(insts) }
    }

    // step 1 shows the add picker, step 2 the parameter editor, anything else the list.
    @Composable
    fun Content(step: Int) {
        // Height is capped at 560 dp and the content scrolls beyond that.
        Column(modifier = Modifier.heightIn(max = 560.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            // Any step other than 1 or 2 falls through to the list screen.
            if (step != 1 && step != 2) {
                // The empty state's action does the same as the "Add indicator" button, which is
                // hidden while the list is empty.
                if (insts.isEmpty()) {
                    DsEmpty(
                        icon = "\ud83d\udcc8",
                        title = "No indicators yet",
                        body = "Add one to draw it on the chart.",
                        actionLabel = "Add indicator",
                        onAction = {
                            mode.value = "add"
                            q.value = ""
                        }
                    )
                }
                // The subtitle is "server library" for "srv:" types and "on the chart" for overlay
                // specs. An unknown type, where `spec` returns null, or a non-overlay spec shows
                // "own pane".
                insts.forEachIndexed { idx, inst ->
                    val where = if (inst.type.startsWith("srv:")) {
                        "server library"
                    } else {
                        val spec = Indicators.spec(inst.type)
                        if (spec != null && spec.overlay) "on the chart" else "own pane"
                    }
                    DsListRow(
                        title = Indicators.label(inst),
                        modifier = Modifier.dsStagger(idx),
                        subtitle = where,
                        trailing = {
                            DsButton(
                                text = "Remove",
                                onClick = {
                                    onChange(insts.filterIndexed { j, _ -> j != idx })
                                    undo.show("Removed ${Indicators.label(inst)}") { onChange(insts) }
                                },
                                style = DsButtonStyle.Ghost
                            )
                        },
                        onClick = if (inst.params.isNotEmpty()) {
                            { startEdit(idx, insts) }
                        } else null
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s), verticalAlignment = Alignment.CenterVertically) {
                    if (insts.isNotEmpty()) {
                        DsButton(
                            text = "Add indicator",
                            onClick = {
                                mode.value = "add"
                                q.value = ""
                            },
                            style = DsButtonStyle.Tonal,
                            icon = DsIcons.add
                        )
                    }
                    // Clear all is only offered when there is something to clear.
                    if (insts.isNotEmpty()) {
                        DsButton(text = "Clear all", onClick = { clearAll() }, style = DsButtonStyle.Ghost)
                    }
                    // The weighted spacer pushes Done to the far end of the row.
                    Spacer(Modifier.weight(1f))
                    DsButton(text = "Done", onClick = onClose)
                }
            } else if (step == 1) {
                DsSegmented(
                    options = listOf(
                        Pair("built", "Built-in (${Indicators.SPECS.size})"),
                        Pair("server", "Server library${if (srvList.value == null) "" else " (${srvList.value!!.size})"}")
                    ),
                    selected = src.value,
                    onSelect = { src.value = it }
                )
                // One query is shared by both sources, and it is reset to empty each time the
                // picker is opened.
                DsSearchField(q.value, { q.value = it }, Modifier.fillMaxWidth(), "Search indicators")
                DsHint(text = "Tap one to add it. You can add the same kind many times, each with its own settings.")

                if (src.value == "server") {
                    val lst = srvList.value
                    val err = srvErr.value
                    when {
                        // An error wins over loading. A null list with no error means still
                        // loading and shows a shimmer.
                        err != null -> DsError(message = "The server library isn't available yet: $err", title = "Library unavailable")
                        lst == null -> DsShimmer(lines = 4)
                        else -> {
                            val filtered = lst.filter {
                                // A blank query keeps everything. Otherwise any of the four fields
                                // may contain it, ignoring case.
                                q.value.isBlank() || it.title.contains(q.value, ignoreCase = true) || it.name.contains(q.value, ignoreCase = true) || it.category.contains(q.value, ignoreCase = true) || it.description.contains(q.value, ignoreCase = true)
                            }
                            // `groupBy` keeps categories in the order they first appear in the
                            // filtered list.
                            val groups = filtered.groupBy { it.category }
                            groups.forEach { (cat, items) ->
                                DsSubhead(text = cat.replaceFirstChar { it.uppercase(Locale.ROOT) }, modifier = Modifier.padding(top = Ds.space.s))
                                items.forEach { ind ->
                                    key(ind.name) {
                                        DsListRow(
                                            title = ind.title,
                                            subtitle = ind.description.take(110).ifBlank { null },
                                            onClick = { addServerIndicator(ind) }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                // With the server source selected the built-in list is empty, so only one source
                // renders at a time.
                val specs = if (src.value == "server") emptyList() else Indicators.SPECS.filter { s ->
                    q.value.isBlank() || s.name.contains(q.value, ignoreCase = true) || s.about.contains(q.value, ignoreCase = true) || s.group.contains(q.value, ignoreCase = true)
                }
                val specGroups = specs.groupBy { it.group }
                specGroups.forEach { (g, items) ->
                    DsSubhead(text = g, modifier = Modifier.padding(top = Ds.space.s))
                    items.forEach { s ->
                        key(s.type) {
                            DsListRow(
                                title = s.name,
                                subtitle = s.about + if (s.overlay) "  ·  on chart" else "  ·  own pane",
                                onClick = { addSpecIndicator(s) }
                            )
                        }
                    }
                }
                DsButton(text = "Back", onClick = { mode.value = "list" }, style = DsButtonStyle.Tonal)
            } else {
                // `getOrNull` covers an edit index that no longer fits the list. In that case, or
                // when `editInfo` returns null, only Save and Cancel show.
                val i = insts.getOrNull(editIdx.intValue)
                val info = if (i != null) editInfo(i) else null
                if (i != null && info != null) {
                    Text(text = info.title, style = Ds.type.heading)
                    DsHint(text = info.about, modifier = Modifier.padding(bottom = Ds.space.xs))
                    info.pNames.forEachIndexed { k, lbl ->
                        DsField(
                            value = draft.value.getOrElse(k) { "" },
                            onValueChange = { v ->
                                draft.value = draft.value.toMutableList().also {
                                    // Pads the copy so index k exists; for example draft ["14"]
                                    // with k = 2 becomes ["14", "", v].
                                    while (it.size <= k) it.add("")
                                    // Input is capped at 8 characters. Parsing waits until save,
                                    // so partial text such as "2." can be typed.
                                    it[k] = v.take(8)
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            label = lbl,
                            singleLine = true,
                            keyboardOptions = DsDecimalKb
                        )
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                    DsButton(text = "Save", onClick = { saveEdit() })
                    // Cancel only changes `mode`, so the draft is discarded and `insts` is
                    // untouched.
                    DsButton(text = "Cancel", onClick = { mode.value = "list" }, style = DsButtonStyle.Ghost)
                }
            }
        }
    }
}

/** Whole numbers without a trailing ".0", so 14.0 shows as "14" and 2.5 stays "2.5". */
private fun fmtParam(d: Double): String {
    // `toLong` truncates, so 2.5 gives 2 and 2.0 differs from 2.5. NaN gives 0 and also fails the
    // check, so it prints as "NaN".
    val l = d.toLong()
    return if (d == l.toDouble()) l.toString() else d.toString()
}

/** Opens the parameter editor on entry [index] of [list], its values as text. */
internal fun startEdit(editIdx: MutableIntState, draft: MutableState<List<String>>, mode: MutableState<String>, index: Int, list: List<Inst>) {
    editIdx.intValue = index
    // `list[index]` throws if index is out of range, so callers must pass a valid position in the
    // same list.
    draft.value = list[index].params.map { fmtParam(it) }
    // The index and draft are set first, so the editor opens already holding this entry's values.
    mode.value = "edit"
}

/** The same as [startEdit], for the indicator menu. */
internal fun indicatorManagerStartEdit(editIdx: MutableIntState, draft: MutableState<List<String>>, mode: MutableState<String>, index: Int, list: List<Inst>) =
    startEdit(editIdx, draft, mode, index, list)

/**
 * Saves the edited parameters back into the list; an unparsable or non-positive field takes the
 * indicator's default. Returns to the list either way.
 */
internal fun saveEdit(insts: List<Inst>, onChange: (List<Inst>) -> Unit, editIdx: MutableIntState, draft: MutableState<List<String>>, mode: MutableState<String>) {
    val inst = insts.getOrNull(editIdx.intValue)
    val info = inst?.let { editInfo(it) }
    if (inst != null && info != null) {
        // The result always has the length of `pDefaults`. Extra draft entries are ignored, and
        // missing, unparsable, zero or negative ones fall back to the default. For example
        // defaults [14, 2] with draft ["20", "-1"] give [20.0, 2.0].
        val np = info.pDefaults.mapIndexed { i, d -> draft.value.getOrNull(i)?.toDoubleOrNull()?.takeIf { x -> x > 0 } ?: d }
        // Only the entry at the edit index is rebuilt, keeping its type. All others pass through
        // unchanged.
        onChange(insts.mapIndexed { i, ins -> if (i == editIdx.intValue) Inst(ins.type, np) else ins })
    }
    // Runs even when no entry or info was found, so the panel never stays on a broken editor.
    mode.value = "list"
}
