package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.PaperLeg

/**
 * Leg filter: an "All" chip plus one chip per leg, each tinted with the leg's colour.
 */
@Suppress("FunctionName")
private fun LegTabsContent(leg: String, onLeg: (String) -> Unit, legs: List<PaperLeg>): @Composable RowScope.() -> Unit = {
    DsChip(
        label = "All",
        selected = leg == "all",
        onClick = { onLeg("all") },
    )
    legs.forEach { l ->
        DsChip(
            label = legChip(l),
            selected = leg == l.symbol,
            onClick = { onLeg(l.symbol) },
            color = legColor(l),
        )
    }
}
