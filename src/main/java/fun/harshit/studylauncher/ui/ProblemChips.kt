/*
 * Shows each RadarProblem in top as a chip that is never marked selected, and tapping one passes
 * its slug to onProblem.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.DsChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Suppress("FunctionNaming", "LongParameterList")
@Composable
internal fun ProblemChips(
    top: MutableState<List<RadarProblem>>,
    onProblem: (String) -> Unit,
) {
    top.value.forEach { p ->
        val solved = if (p.solved) "✓ " else ""
        // A solved problem gets a check prefix and a repeated one gets a count, so a solved "Two
        // Sum" with 3 mentions reads "✓ Two Sum x3", while a single mention shows no count.
        val label = solved + p.title + (if (p.mentions > 1) " x${p.mentions}" else "")
        DsChip(
            label,
            false,
            remember(onProblem, p) {
                { selectProblem(p, onProblem) }
            },
        )
    }
}

private fun selectProblem(p: RadarProblem, onProblem: (String) -> Unit) = onProblem(p.slug)
