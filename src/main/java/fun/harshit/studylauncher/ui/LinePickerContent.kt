/*
 * Shows a Line label and one chip per line name, selects the chip at index line, and reports a
 * tapped chip's index through onLine.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsRowLabel

private class LinePickerContent(
    private val names: MutableState<List<String>>,
    private val line: Int,
    private val onLine: (Int) -> Unit
) : @Composable (Any) -> Unit {
  @Composable
  override fun invoke(p1: Any) {
    DsRowLabel("Line")
    // With no names, chips "1", "2", "3" are shown for indices 0 to 2.
    val chips = names.value.ifEmpty { listOf("1", "2", "3") }
    for ((i, n) in chips.withIndex()) {
        DsChip(n, line == i, onClick = remember(i, onLine) {
                { onLine(i) }
            })
        }
  }
}
