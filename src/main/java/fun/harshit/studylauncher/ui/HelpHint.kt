/*
 * Shows the wiring and gesture instructions as a hint; tapping anywhere on it sets the shared help
 * flag to false.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.dsPressable

@Composable
internal fun HelpHint(help: MutableState<Boolean>) {
    // The whole padded hint is the press target, with a small shape for its pressed feedback.
    DsHint("Tap a dot on the right of a block (its output), then a dot on the left of another block (its input) to wire them. Tap a wired input dot to unwire. Drag a block to move it, drag the background to pan. Blue wires carry numbers, green wires carry yes/no. Tap this note to hide it.", Modifier.padding(horizontal = Ds.space.m, vertical = Ds.space.xs).dsPressable({ help.value = false }, shape = Ds.shape.small))
}
