package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.PDisc
import `fun`.harshit.studylauncher.data.PDs
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PlotEngine

private suspend fun discoverPanel(p: PPanel, ds: PDs, busy: MutableState<Boolean>, disc: MutableState<PDisc?>) {
    busy.value = true
    val d = PlotEngine.discover(p, ds)
    // The result is stored before busy clears, so the UI is never idle while showing the old
    // result.
    disc.value = d
    busy.value = false
}
