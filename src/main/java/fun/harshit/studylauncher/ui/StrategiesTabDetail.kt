/*
 * Shows the detail pane for the selected strategy id, and nothing when effSel is null. Wrapping it
 * in key(effSel) gives each strategy its own composition state, so changing the selection drops
 * state remembered for the previous one.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import kotlinx.coroutines.CoroutineScope

internal class StrategiesTabDetail(
    private val effSel: String?,
    private val scope: CoroutineScope,
    private val selId: MutableState<String?>,
) {
    @Composable
    operator fun invoke() {
        val effSel: String? = this.effSel
        // Keyed on the selection so each strategy gets its own composition state
        key(effSel) {
            if (effSel != null) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(Ds.space.s),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The close callback clears the shared selId; scope and the true flag are
                    // passed straight through to StrategyDetail.
                    StrategyDetail(effSel, scope, true, { selId.value = null })
                }
            }
        }
    }
}
