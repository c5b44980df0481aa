/*
 * Lays out the detail card for one PaperStrategy. It shows a header row with the status dot, name
 * and badges, then a details line, the equity figures, the controls and the warnings. A single
 * canControl flag comes from two shared states: the mock flag in statusState and liveOffState.
 * That flag gates both the kill button and the buttons built by StrategyDetailButtons, which also
 * receives the scope, busy, snack, reload and capital states. The kill button only opens a dialog,
 * by writing "kill" into dialogState.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMetric
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.info
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.Paper
import `fun`.harshit.studylauncher.data.PaperStrategy
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

internal class StrategyDetailLambda(
    private val strategy: PaperStrategy,
    private val dialogState: MutableState<String?>,
    private val statusState: State<Paper.State>,
    private val liveOffState: MutableState<Boolean>,
    private val busyState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val snack: DsSnack,
    private val reloadState: MutableIntState,
    private val id: String,
    private val capitalState: MutableState<String>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.padding(end = Ds.space.s)) {
                StatusDot(strategy.status)
            }
            // A blank version is left off, so name "Grid" with version "v2" reads "Grid v2", and
            // with a blank version it reads just "Grid".
            val text = strategy.name +
                (if (strategy.version.isBlank()) "" else " " + strategy.version)
            // Weight with fill makes the title take the remaining width, which pushes the badges
            // to the end of the row.
            Text(text = text, modifier = Modifier.weight(1f, true), style = Ds.type.title)
            // Mode is upper-cased with Locale.ROOT so the badge text does not change with the
            // device language.
            DsBadge(
                text = strategy.mode.uppercase(Locale.ROOT),
                color = modeColor(strategy.mode),
            )
            if (!strategy.execution.isBlank()) {
                DsBadge(
                    text = strategy.execution,
                    color = info,
                    modifier = Modifier.padding(start = Ds.space.s),
                )
            }
            // Reading statusState during composition makes this badge appear or disappear whenever
            // that state changes.
            if (statusState.value.mock) {
                DsBadge(
                    text = "Sample data",
                    color = warn,
                    modifier = Modifier.padding(start = Ds.space.s),
                )
            }
        }
        // Blank parts are dropped before joining, so separators never double up. A startedAt of
        // zero or less yields "" and is removed the same way.
        val details = listOf(
            statusWord(strategy.status),
            strategy.exchange,
            strategy.symbols.joinToString(" "),
            strategy.interval,
            if (strategy.startedAt > 0L) {
                "since " + strategy.startedAt.paperDay()
            } else {
                ""
            },
        ).filter { !it.isBlank() }.joinToString("  \u00b7  ")
        Text(
            text = details,
            color = textLo,
            style = Ds.type.secondary,
        )
        Row(
            Modifier.fillMaxWidth().padding(top = Ds.space.m),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
        ) {
            // The signed amount and the percentage go on one caption line below the equity figure.
            val sub = paperSigned(strategy.pnl) +
                "  " +
                paperPct(strategy.pnlPct)
            val d = strategy.pnl
            // The signed move goes under the figure, in the gain or loss colour.
            Column(Modifier.weight(1f, true)) {
                DsMetric(
                    label = "Equity",
                    value = paperMoney(strategy.equity),
                    positive = if (d > 0.0) true else if (d < 0.0) false else null,
                )
                Text(text = sub, color = paperColor(d), style = Ds.type.caption.merge(Kit.tabular))
            }
            DsMetric(
                label = "Started with",
                value = paperMoney(strategy.capital0),
                modifier = Modifier.weight(1f, true),
            )
        }
        // The banked line is skipped only when realized and unrealized are both exactly 0.0.
        if (strategy.realized != 0.0 || strategy.unrealized != 0.0) {
            val banked =
                "Banked ${paperSigned(strategy.realized)}  \u00b7  open trades ${paperSigned(strategy.unrealized)}"
            Text(
                text = banked,
                modifier = Modifier.padding(top = Ds.space.s),
                color = textLo,
                style = Ds.type.secondary.merge(Kit.tabular),
            )
        }
        // Controls only work with real data and live trading switched on.
        val mock = statusState.value.mock
        val liveOff = liveOffState.value
        // Either sample data or live trading being off makes this false. That disables the kill
        // button, and the same value is passed to the other buttons.
        val canControl = !mock && !liveOff
        // Only strategies in "live" mode get a kill button, and it is also disabled while
        // busyState is true.
        if (strategy.mode == "live") {
            DsButton(
                text = "Kill: stop this live strategy",
                onClick = remember(dialogState) {
                    { dialogState.value = "kill" }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Ds.space.m),
                style = DsButtonStyle.Danger,
                enabled = !busyState.value && canControl,
                icon = DsIcons.warning,
            )
        }
        DsChipFlow(
            modifier = Modifier.padding(top = Ds.space.m),
        ) {
            StrategyDetailButtons(
                strategy,
                dialogState,
                scope,
                busyState,
                snack,
                reloadState,
                id,
                capitalState,
                canControl,
            )
        }
        // The hint shows only for "paper" or "live" strategies that cannot be controlled, so other
        // modes never see it.
        if ((strategy.mode == "paper" || strategy.mode == "live") && !canControl) {
            DsHint(
                text = "Going live and the kill switch: Server not ready",
                modifier = Modifier.padding(top = Ds.space.s),
                color = warn,
            )
        }
        // This is an exact match on the status string "error".
        if (strategy.status == "error") {
            DsHint(
                text = "The server reported an error for this strategy. Check the logs below.",
                modifier = Modifier.padding(top = Ds.space.s),
                color = warn,
            )
        }
    }
}
