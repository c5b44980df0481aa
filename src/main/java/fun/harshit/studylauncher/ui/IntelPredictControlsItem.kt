/*
 * Emits ModelControls bound to the shared IntelState as one lazy-list item, with no wrapping Box.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class IntelPredictControlsItem(
    private val state: IntelState
) {
    @Composable
    fun LazyItemScope.Content() { ModelControls(state) }
}
