/*
 * Shows a "Couldn't refresh" error card whose retry calls refreshModel with force set.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsError

class IntelPredictRefreshErrorItem(
    private val state: IntelState
) {
    @Composable
    fun LazyItemScope.Content() {
        // Compose this item only while modelError is non-null, because the !! throws otherwise.
        val e = state.modelError!!
        DsError(e, onRetry = { state.refreshModel(force = true) }, title = "Couldn't refresh")
    }
}
