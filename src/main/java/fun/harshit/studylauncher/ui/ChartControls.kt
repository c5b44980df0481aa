/*
 * Compose pickers for a chart page, built on the Ds design system: a compact dropdown-style
 * button, segmented and chip pickers, a searchable symbol sheet and the style and spread controls.
 * Selections leave through callbacks, and the caller passes the new value back in. Only the sheet
 * holds its own state, the query text. From that query it recomputes the filtered list and an
 * optional add row on each recomposition, using ChartPick helpers. The icon lambdas for the sheet
 * rows are file-level values, so the same instances are reused.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsRowLabel
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

// Small shared pickers for the chart page, plus the symbol picker sheet.

/** Single-line pressable picker: shows [label] with a chevron; [value] is the content description. */
@Composable
internal fun PickerButton(
    label: String,
    onClick: () -> Unit,
    value: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = Ds.type.label,
    color: Color = textHi,
) {
    // The minimum touch height keeps the row tappable even with a small text style, and the
    // semantics block gives the row [value] as its accessibility description.
    Row(
        modifier = modifier
            .heightIn(min = Ds.size.minTouch)
            .dsPressable(onClick, shape = Ds.shape.small, role = Role.Button)
            .semantics { contentDescription = value }
            .padding(horizontal = Ds.space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A weight with fill set to false lets a long label shrink and clip on one line, so the
        // chevron keeps its space without the label stretching the row.
        Text(
            label,
            modifier = Modifier.weight(1f, fill = false),
            color = color,
            softWrap = false,
            maxLines = 1,
            style = textStyle,
        )
        // The chevron is decorative, so it has no content description of its own.
        DsIcon(DsIcons.chevronDown, null, tint = textLo, size = Ds.size.icon)
    }
}

@Composable
internal fun SlotPills(index: Int, onSelect: (Int) -> Unit, modifier: Modifier = Modifier) {
    // The segmented control works on strings, so the index is passed as text and each selection is
    // parsed back to Int. The width fits four touch targets.
    DsSegmented(ChartPick.SLOTS, index.toString(), { onSelect(it.toInt()) }, modifier.width(Ds.size.minTouch * 4))
}

/** Chip row of (value, caption) options with an optional leading row label. */
@Composable
internal fun SmallPills(
    options: List<Pair<String, String>>,
    selected: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
    describe: (String) -> String? = { null },
    label: String? = null,
) {
    DsChipRow(modifier.fillMaxWidth()) {
        label?.let { DsRowLabel(it) }
        // Keying each chip by its value keeps its composition tied to that option if the list
        // changes order.
        options.forEach { (v, l) ->
            key(v) {
                DsChip(l, v == selected, onClick = { onSelect(v) }, contentDescription = describe(v))
            }
        }
    }
}

@Composable
internal fun SymbolPickerSheet(
    market: String,
    list: List<String>,
    current: String,
    labelOf: (String) -> String,
    candidateOf: (String) -> String,
    onPick: (String) -> Unit,
    onAdd: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // The query is remembered, so it survives recomposition but starts empty each time the sheet
    // enters composition.
    var query by remember { mutableStateOf("") }
    val shown = ChartPick.filter(list, query, labelOf)
    // A blank query never offers an add row. Otherwise ChartPick.addCandidate decides, and a null
    // result also hides the row.
    val add = if (query.isBlank()) {
        null
    } else {
        ChartPick.addCandidate(query, candidateOf(query), list)
    }
    DsSheet(onDismiss) {
        Text(
            "Symbol \u00b7 $market",
            style = Ds.type.title,
            modifier = Modifier.padding(bottom = Ds.space.s),
        )
        // Query input is capped at 24 characters.
        DsSearchField(
            query,
            { query = it.take(24) },
            Modifier.fillMaxWidth(),
            if (market == "CoinGecko") "Search or type a coin id, e.g. cardano" else "Search or type a symbol",
        )
        // Capping the height at 420dp and making the column scroll keeps a long symbol list inside
        // the sheet.
        Column(
            Modifier
                .fillMaxWidth()
                .heightIn(max = 420.dp)
                .verticalScroll(rememberScrollState())
                .padding(top = Ds.space.s),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The add row goes above the matches, under its own key, so it sits apart from the
            // symbol-keyed rows.
            if (add != null) {
                key("add") {
                    DsListRow(
                        title = "Add ${labelOf(add)}",
                        subtitle = "New symbol on $market",
                        leading = lambda1,
                        onClick = { onAdd(add) },
                    )
                }
            }
            for (candidate in shown) {
                key(candidate) {
                    DsListRow(
                        title = labelOf(candidate),
                        trailing = if (candidate == current) {
                            // Only the row equal to current gets the check icon, described as
                            // "Current".
                            lambda2
                        } else {
                            null
                        },
                        onClick = { onPick(candidate) },
                    )
                }
            }
            // The hint shows only when there are no matches and no add row, so the list is never
            // blank.
            if (shown.isEmpty() && add == null) {
                DsHint("Nothing matches. Type a symbol to add it.", Modifier.padding(vertical = Ds.space.m))
            }
        }
    }
}

/**
 * These icon slots are shared by the sheet rows. lambda1 is the add row's leading icon and lambda2
 * the trailing check.
 */
private val lambda1: @Composable () -> Unit = { DsIcon(DsIcons.add, null, tint = violet) }
private val lambda2: @Composable () -> Unit = { DsIcon(DsIcons.check, contentDescription = "Current", tint = violet) }

/**
 * The extra controls of a chart panel: the chart style chips and the symbol to draw a spread or
 * ratio against ("none" clears it; [symbols] should leave out the panel's own symbol).
 */
@Composable
internal fun ChartControls(
    chartType: String,
    onChartType: (String) -> Unit,
    symbols: List<String>,
    spreadWith: String?,
    onSpreadWith: (String?) -> Unit,
) {
    // Choosing the "none" chip sends null, and it shows as selected whenever spreadWith is null.
    // Each symbol chip is selected only when it equals spreadWith.
    Column(Modifier.padding(top = Ds.space.xs), verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
        DsRowLabel("Style")
        DsChipRow { for (s in CHART_TYPES) DsChip(s, chartType == s, { onChartType(s) }) }
        DsRowLabel("Spread / ratio vs")
        DsChipRow {
            DsChip("none", spreadWith == null, { onSpreadWith(null) })
            for (s in symbols) DsChip(s, spreadWith == s, { onSpreadWith(s) })
        }
    }
}
