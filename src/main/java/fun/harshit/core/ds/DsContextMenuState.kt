package `fun`.harshit.core.ds

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Holds whether a context menu is open.
 */
class DsContextMenuState {
    /**
     * Backed by snapshot state, so readers recompose when it changes.
     */
    var open by mutableStateOf(false)
}
