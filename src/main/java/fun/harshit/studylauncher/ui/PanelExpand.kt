package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * The inline-expansion token for the dock panel: [claimed] is observable
 * Compose state, [open] is the callback handed in by the owner.
 */
class PanelExpand(val open: () -> Unit) {
    /**
     * Starts false; as Compose state, composables reading it recompose when it changes.
     */
    var claimed by mutableStateOf(false)
}
