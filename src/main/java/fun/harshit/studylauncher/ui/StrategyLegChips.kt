package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.info
import `fun`.harshit.studylauncher.data.PaperLeg
import `fun`.harshit.studylauncher.data.PaperStrategy

// Chip row content: the execution chip when set, then one chip per leg for multi-leg strategies.
internal class StrategyLegChips(
    private val strategy: PaperStrategy,
    private val legs: List<PaperLeg>,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // A blank or whitespace-only execution shows no chip.
        if (strategy.execution.isBlank().not()) SmallChip(strategy.execution, info)
        // Leg chips appear only with two or more legs; one leg or none shows no leg chips.
        if (legs.size > 1) legs.forEach { leg -> SmallChip(legChip(leg), legColor(leg)) }
    }
}
