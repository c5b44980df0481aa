package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip

// Filter chips of the trades card: all, winners, losers, and one chip per symbol when there is more than one.
@Composable
internal fun TradesPanelChips(
    filterDelegate: MutableState<String>,
    syms: List<String>
) {
    DsChip("All", filterDelegate.value == "all", {
        filterDelegate.value = "all"
    })
    DsChip("Winners", filterDelegate.value == "win", {
        filterDelegate.value = "win"
    })
    DsChip("Losers", filterDelegate.value == "loss", {
        filterDelegate.value = "loss"
    })
    // Symbol chips appear only with two or more symbols. The symbol itself becomes the filter
    // value, alongside "all", "win" and "loss".
    if (syms.size > 1) {
        for (s in syms) {
            DsChip(
                s,
                filterDelegate.value == s,
                {
                    filterDelegate.value = s
                }
            )
        }
    }
}
