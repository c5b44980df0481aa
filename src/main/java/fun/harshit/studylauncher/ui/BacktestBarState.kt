package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

// Shared state of the backtest action bar: visibility, run label, busy and save flags, and its actions.
internal object BacktestBarState {

    var visible: Boolean by mutableStateOf(false)
    var runLabel: String by mutableStateOf("Run")
    var canSave: Boolean by mutableStateOf(true)
    var busy: Boolean by mutableStateOf(false)
    /**
     * These callbacks are plain fields, not state, so reassigning them triggers no recomposition.
     */
    var onRun: () -> Unit = {}
    var onSave: () -> Unit = {}
}
