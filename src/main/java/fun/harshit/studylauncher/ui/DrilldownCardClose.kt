package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle

// "Close" action of the drill-down card; clears the drill-down selection.
internal class DrilldownCardClose(
    private val state: IntelState,
) {
    @Composable
    operator fun invoke() {
    // Setting drill to null is what closes the card; copy keeps every other state field as it was.
    DsButton(onClick = { state.update(true) { it.copy(focusTopic = null) } }, text = "Close", style = DsButtonStyle.Ghost)
    }
}
