/*
 * Renders one page of an operand picker, choosing its content by the tab name at the given index:
 * price chips, a typed number, market-data feeds, or an indicator browser. The owner passes in
 * shared Compose state, so the page keeps no state of its own. On the indicator page, picking a
 * row fills chosen, kind, pv and line, which turns the same page into a parameter editor. "Use"
 * builds an Operand from that state and hands it to onDone, and clearing chosen returns to the
 * list.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAdaptiveGrid
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsDecimalKb
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsIntKb
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsRowLabel
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.studylauncher.data.ServerIndicators
import `fun`.harshit.studylauncher.data.SrvInd
import kotlin.math.round

/**
 * Tab content of [OperandPicker]: one page per entry of [PICK_TABS].
 */
internal class OperandPickerTabContent(
    val onDone: (Operand) -> Unit,
    val catalog: List<IndInfo>,
    val info: IndInfo?,
    val numText: MutableState<String>,
    val chosen: MutableState<String?>,
    val query: MutableState<String>,
    val srv: State<List<SrvInd>>,
    val cat: MutableState<String?>,
    val kind: MutableState<String>,
    val pv: MutableState<Map<String, String>>,
    val line: MutableState<Int>,
) {

    /**
     * Called as tabContent(index). The index must be a valid position in PICK_TABS, or the lookup
     * below throws.
     */
    @Composable
    operator fun invoke(index: Int) {
        val s = Ds.space
        // Caps the width at 480dp and scrolls vertically, so long indicator lists scroll inside
        // the page.
        Column(
            Modifier.widthIn(max = 480.dp).verticalScroll(rememberScrollState()).padding(top = s.s),
            verticalArrangement = Arrangement.spacedBy(s.s),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Any tab name not matched by the three named branches falls through to the indicator
            // browser.
            when (PICK_TABS[index]) {
                "Price" -> {
                    DsChipFlow { ChipRow(onDone) }
                }
                "Number" -> {
                    DsField(
                        numText.value,
                        { numText.value = it.filter { c -> c.isDigit() || c == '.' || c == '-' }.take(10) },
                        modifier = Modifier.fillMaxWidth(),
                        label = "Number",
                        singleLine = true,
                        keyboardOptions = DsDecimalKb,
                        isError = numText.value.isNotBlank() && numText.value.toDoubleOrNull() == null,
                    )
                    DsHint("For example 30 or 70 for RSI, 0 for MACD.")
                    DsButton("Use", {
                        // Parsing is checked again inside the click, so num only receives text
                        // that parses.
                        if (numText.value.toDoubleOrNull() != null) {
                            onDone(num(numText.value))
                        }
                    }, enabled = numText.value.toDoubleOrNull() != null)
                }
                "Market data" -> {
                    DsHint(
                        "Liquidation history is short at first (recorded going forward only). " +
                            "Funding, open interest and long/short ratios go back to 2020-2021 for major coins."
                    )
                    // Each FEEDS entry is destructured into id, name and description. Keying by id
                    // keeps row identity tied to the feed, and a tap emits an Operand of kind
                    // "feed" carrying that id.
                    FEEDS.forEach { (id, name, desc) ->
                        key(id) {
                            DsListRow(name, subtitle = desc, onClick = { onDone(Operand("feed", id)) })
                        }
                    }
                }
                else -> if (chosen.value == null) {
                    // List mode: no indicator is chosen yet.
                    val q = query.value
                    // Curated catalog, filtered by search.
                    val curated = catalog.filter {
                        // Matches are case-insensitive substrings of type, title and help joined
                        // by spaces, so a query can span a field boundary. A blank query keeps
                        // every entry.
                        q.isBlank() || "${it.type} ${it.title} ${it.help}".contains(q, ignoreCase = true)
                    }
                    // Server library, minus anything already in the curated
                    // catalog, restricted to the active category chip if one is set.
                    val curatedTypes = catalog.map { it.type }.toSet()
                    // Server entries whose name equals a curated type are dropped, so each
                    // indicator appears once. The category filter narrows only this library list,
                    // never the curated one.
                    val library = srv.value
                        .filter { it.name !in curatedTypes }
                        .filter { cat.value == null || it.category == cat.value }
                        .filter {
                            q.isBlank() || "${it.name} ${it.title} ${it.category} ${it.description}"
                                .contains(q, ignoreCase = true)
                        }
                    DsSearchField(
                        value = query.value,
                        onValueChange = { query.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = "Search every indicator: ema, stochastic, squeeze, vwap...",
                    )
                    // This count ignores the query and category. For example, 20 curated plus 300
                    // server entries with 5 overlapping shows 315.
                    DsHint(
                        "${catalog.size + srv.value.count { it.name !in curatedTypes }} indicators available" +
                            if (srv.value.isEmpty()) " (the server library is still loading)" else ""
                    )
                    // Category chips drive the server library.
                    if (srv.value.isNotEmpty()) {
                        // CategoryChips writes cat, which filters the library and hides the
                        // curated list.
                        DsChipRow { CategoryChips(cat, srv) }
                    }
                    // The full curated list shows when not narrowed to one category.
                    if (cat.value == null) {
                        // The "n" and "s" key prefixes keep curated and library rows in separate
                        // key spaces.
                        curated.forEach { ind ->
                            key("n" + ind.type) {
                                // Picking a curated row sets kind "ind", seeds pv from each param
                                // triple (first as key, third as default), and resets line to 0.
                                DsListRow(
                                    ind.title,
                                    subtitle = ind.help.take(80),
                                    onClick = {
                                        chosen.value = ind.type
                                        kind.value = "ind"
                                        pv.value = ind.params.associateBy({ it.first }, { it.third })
                                        line.value = 0
                                    },
                                )
                            }
                        }
                    }
                    // At most 150 library rows; the hint below counts the rest.
                    library.take(150).forEach { ind ->
                        key("s" + ind.name) {
                            // Picking a library row sets kind "lib" and seeds pv from each param's
                            // default, so 14.0 becomes "14" while 0.5 stays "0.5".
                            DsListRow(
                                ind.title,
                                subtitle = ind.category +
                                    (if (ind.description.isNotBlank()) "  \u00b7  " + ind.description.take(90) else ""),
                                onClick = {
                                    chosen.value = ind.name
                                    kind.value = "lib"
                                    // Whole-number defaults are shown without a trailing ".0".
                                    pv.value = ind.params.associateBy({ it.name }, { p ->
                                        if (p.default == round(p.default)) p.default.toLong().toString()
                                        else p.default.toString()
                                    })
                                    line.value = 0
                                },
                            )
                        }
                    }
                    // For example, 200 matches show 150 rows and "…and 50 more".
                    if (library.size > 150) {
                        DsHint("\u2026and ${library.size - 150} more. Search or pick a category to narrow it down.")
                    }
                } else {
                    // Editor mode. The server indicator is looked up only for library picks; for
                    // curated picks libInd stays null.
                    val libInd = if (kind.value == "lib") ServerIndicators.find(chosen.value ?: "") else null
                    val title = when {
                        // The title falls back from the library title to the chosen id. Curated
                        // picks use info's title instead of looking chosen up.
                        kind.value == "lib" -> (libInd?.title ?: chosen.value ?: "") + "  (server library)"
                        else -> info?.title ?: chosen.value ?: ""
                    }
                    Text(title, style = Ds.type.heading)
                    // info is the constructor's IndInfo, not derived from chosen, and its help
                    // takes precedence over a library description.
                    if (info != null) DsHint(info.help)
                    else if (libInd != null && libInd.description.isNotBlank()) DsHint(libInd.description)
                    // Fields follow pv's key order. associateBy builds an insertion-ordered map,
                    // and replacing an existing key keeps its position.
                    val keys = pv.value.keys.toList()
                    if (keys.isNotEmpty()) {
                        // Lays the fields out in at most 3 columns, each at least 120dp wide.
                        DsAdaptiveGrid(keys.size, minCell = 120.dp, maxColumns = 3, spacing = s.s) { i ->
                            val paramKey = keys[i]
                            // Each edit replaces pv with a new map, which is what triggers
                            // recomposition. Values stay raw, unvalidated text. The label comes
                            // from info's matching param, or falls back to the key itself.
                            DsField(
                                value = pv.value[paramKey].orEmpty(),
                                onValueChange = { v -> pv.value = pv.value + (paramKey to v) },
                                modifier = Modifier.fillMaxWidth(),
                                label = info?.params?.firstOrNull { it.first == paramKey }?.second ?: paramKey,
                            )
                        }
                    }
                    // Line chips appear only when info describes more than one output line.
                    if (info != null && info.lines.size > 1) {
                        DsRowLabel("Which line")
                        DsChipRow { LineChips(info, line) }
                    }
                    if (kind.value == "lib") {
                        // Keeps digits only and at most two of them, and blank input becomes 0. So
                        // "1x2" gives 12 and "" gives 0, which limits the line to 0..99.
                        DsField(
                            value = line.value.toString(),
                            onValueChange = { line.value = it.filter { c -> c.isDigit() }.take(2).toIntOrNull() ?: 0 },
                            modifier = Modifier.fillMaxWidth(),
                            label = "Which output line (0 = first)",
                            singleLine = true,
                            keyboardOptions = DsIntKb,
                        )
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(s.s), verticalAlignment = Alignment.CenterVertically) {
                        DsButton("Use", {
                            // Builds the Operand from the current kind, chosen id, parameter texts
                            // and line. The click does nothing if chosen is null.
                            chosen.value?.let { onDone(Operand(kind.value, it, pv.value, line.value)) }
                        })
                        // Clearing chosen returns to the list with query and category intact. pv
                        // keeps its old values until the next pick overwrites them.
                        DsButton("Pick a different indicator", { chosen.value = null }, style = DsButtonStyle.Ghost)
                    }
                }
            }
        }
    }
}
