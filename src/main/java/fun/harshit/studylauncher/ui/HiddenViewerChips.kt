/*
 * Builds the viewer's chips from shared MutableState, so each click is seen by every reader of
 * that state; a non-null id adds the take-over and bubble chips, and a non-null warn adds the
 * warning and close-all chips.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.warn as warnColor
import `fun`.harshit.studylauncher.HiddenIndicator
import `fun`.harshit.studylauncher.HiddenScreen

// Chip row of the hidden-screen viewer: take-over and fps toggles, bubble hiding, the warning and close-all.
@Composable
internal fun HiddenViewerChips(
  id: Int?, takeOver: MutableState<Boolean>, showFps: MutableState<Boolean>, warn: String?,
  note: MutableState<String>, closing: MutableState<Boolean>,
) {
  // Flipping take-over also clears any earlier note.
  if (id != null) DsChip("Take over", takeOver.value, { takeOver.value = !takeOver.value; note.value = "" })
  DsChip("fps", showFps.value, { showFps.value = !showFps.value })
  if (id != null) DsChip("Hide bubble", false, { HiddenIndicator.hideBubble(); note.value = "Bubble hidden until the next hidden screen. The notification stays." })
  if (warn != null) DsChip(warn, true, {}, color = warnColor)
  if (warn != null) DsChip(
    if (closing.value) "Closing" else "Close all hidden screens",
    false,
    {
      // Set before the async call so the chip reads "Closing" and stays disabled until the
      // callback resets it and shows its message.
      closing.value = true
      HiddenScreen.closeAllAsync { m -> closing.value = false; note.value = m }
    },
    enabled = !closing.value,
  )
}
