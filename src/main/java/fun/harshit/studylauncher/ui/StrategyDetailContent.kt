/*
 * Shows one paper strategy's detail in a spaced column and supplies its close action. Closing
 * writes two states owned by the caller, hiding the pane first and then clearing the selected id,
 * so the selection never outlives the pane.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.studylauncher.data.PaperStrategy
import kotlinx.coroutines.CoroutineScope

// Detail pane for the open strategy; closing it also clears the selection.
internal class StrategyDetailContent(
    private val strategy: PaperStrategy,
    private val scope: CoroutineScope,
    private val detailOpen: MutableState<Boolean>,
    private val selId: MutableState<String?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(
            verticalArrangement = Arrangement.spacedBy(Ds.space.S)
        ) {
            // Keyed on the two state holders, so the same lambda is reused across recompositions
            // and StrategyDetail does not get a new callback each time.
            val onClose = remember(detailOpen, selId) {
                {
                    detailOpen.value = false
                    selId.value = null
                    Unit
                }
            }
            // Only the strategy id is passed on, with the caller's coroutine scope and the close
            // callback.
            StrategyDetail(strategy.id, scope, false, onClose)
        }
    }
}
