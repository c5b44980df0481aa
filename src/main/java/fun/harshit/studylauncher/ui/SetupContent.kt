/*
 * Builds the setup form for a strategy comparison: a strategy dropdown, its numeric parameters,
 * chips, the queued strategies, a collapsible market section, and progress and result panes. Every
 * piece of state is a MutableState, MutableIntState or MutableList owned by the caller. This
 * composable and its children (ChipsContent, SectionContent, ResultContent) read and write those
 * same holders, so an edit in one part shows in the others on the next recomposition. Which
 * parameter fields appear depends on `kind`, and choosing a new kind replaces `vals` with that
 * kind's defaults.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsDecimalKb
import `fun`.harshit.core.ds.DsDropdown
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSection
import `fun`.harshit.core.ds.enter
import `fun`.harshit.core.ds.exit
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun SetupContent(
    kind: MutableState<String>, vals: MutableState<Map<String, String>>, queue: MutableList<BtStrat>, market: MutableState<String>, symbol: MutableState<String>, interval: MutableState<String>,
    from: MutableState<String>, fee: MutableState<String>, store: Store, scope: CoroutineScope, side: MutableState<String>,
    stop: MutableState<String>, busy: MutableState<Boolean>, picked: MutableList<Saved>, saved: MutableState<Boolean>,
    err: MutableState<String>, result: MutableState<String>, runCount: MutableIntState,
) {
    Column(Modifier.padding(Ds.space.l), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        // The dropdown options are the first element of each KINDS pair, and each is shown as its
        // paired label. An option with no match in KINDS is shown as itself. On selection, each
        // default passes through toInt before it becomes text.
        DsDropdown(
            "Strategy",
            kind.value,
            KINDS.map { it.first },
            { selected ->
                kind.value = selected
                // Switching strategy resets every parameter to its default
                vals.value = HashMap(defaults(selected).mapValues { it.value.toInt().toString() })
            },
            Modifier.fillMaxWidth(),
            { option -> KINDS.firstOrNull { it.first == option }?.second ?: option },
        )
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            // The fields follow the keys of the current kind's defaults, and each one reads its
            // text from `vals`. A key missing from the map shows an empty field, and a key with no
            // LABEL entry is shown as the raw key.
            for (key in defaults(kind.value).keys) {
                // Each keystroke assigns a new map rather than changing the old one, so the state
                // holder gets a new value and recomposes. For example, typing "1a2.345" is
                // filtered to "12.345" and then cut to "12.34".
                DsField(
                    vals.value[key].orEmpty(),
                    { typed ->
                        // Keep only digits and dots, at most five characters
                        vals.value = HashMap(vals.value + (key to typed.filter { it.isDigit() || it == '.' }.take(5)))
                    },
                    Modifier.weight(1f),
                    LABEL[key] ?: key,
                    numeric = true,
                    keyboardOptions = DsDecimalKb,
                )
            }
        }

        // ChipsContent gets the same state holders as this form, so whatever it changes is
        // reflected here.
        DsChipFlow {
            ChipsContent(queue, market, symbol, interval, from, fee, store, scope, side, stop, kind, vals, busy, picked, saved, err, result, runCount)
        }

        for ((index, strategy) in queue.withIndex()) {
            // Rows are keyed by both position and name, so removing an entry gives every later row
            // a new key.
            key(index, strategy.name) {
                Row(
                    Modifier.fillMaxWidth().animateContentSize(Ds.motion.spatialDefault()),
                    horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Badge colours cycle by position: if COLORS held four entries, the fifth
                    // queued strategy (index 4) would reuse the first colour.
                    DsBadge(color = COLORS[index % COLORS.size])
                    Text(strategy.name, Modifier.weight(1f), style = Ds.type.label)
                    // removeAt changes the shared queue, and the later strategies move up one
                    // index, which also shifts their badge colours.
                    DsIconButton({ queue.removeAt(index) }, "Remove ${strategy.name} from the comparison", tint = textLo, icon = DsIcons.close)
                }
            }
        }
        DsSection(title = "Market, costs and stop", collapsible = true, initiallyExpanded = true) {
            SectionContent(market, interval, side, symbol, from, fee, stop)
        }

        val motion = Ds.motion
        // The progress pane expands in only while `busy` is true and shrinks away when it turns
        // false.
        AnimatedVisibility(busy.value, enter = motion.enter(expandVertically(motion.spatialDefault())), exit = motion.exit(shrinkVertically(motion.spatialDefault()))) {
            BacktestLambdaContent()
        }
        // The result pane is shown only while `err` holds non-blank text.
        AnimatedVisibility(err.value.isNotBlank(), enter = motion.enter(expandVertically(motion.spatialDefault())), exit = motion.exit(shrinkVertically(motion.spatialDefault()))) {
            ResultContent(market, symbol, interval, from, fee, store, scope, side, stop, kind, vals, err, picked, queue, saved, busy, result, runCount)
        }
    }
}
