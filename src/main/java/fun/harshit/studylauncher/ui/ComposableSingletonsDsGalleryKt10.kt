/*
 * Shows the progress bar and the stepper together with local state that drives them. The first bar
 * reads a remembered fraction that two buttons change in steps of 0.1, clamped to the range 0 to
 * 1, while the second bar stays fixed at 0 to show the empty state. The stepper's count is also
 * kept here and passed back in through its change callback.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.DsStepper
import `fun`.harshit.core.ds.TextLo
import androidx.compose.material3.Text

/**
 * Holds a single composable section, built once with the object.
 */
@Suppress("ktlint:standard:function-naming", "detekt:FunctionNaming")
public object DsGalleryProgress {
  /**
   * remember keeps progress and rolls across recompositions, but both go back to 0.4 and 3 when
   * this content leaves composition and returns.
   */
  public val content: @Composable ColumnScope.() -> Unit = {
    var progress by remember { mutableFloatStateOf(0.4f) }
    DsProgress(progress, Modifier.padding(vertical = Ds.space.s))
    DsProgress(0f, Modifier.padding(bottom = Ds.space.s))
    Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
      // The floor at 0 stops the bar going negative; starting from 0.4, the fifth press is held at
      // 0 instead of reaching -0.1.
      DsButton("-10%", { progress = (progress - 0.1f).coerceAtLeast(0f) }, style = DsButtonStyle.Tonal)
      // The cap at 1 means that from 0.4, presses after the sixth leave the bar full.
      DsButton("+10%", { progress = (progress + 0.1f).coerceAtMost(1f) }, style = DsButtonStyle.Tonal)
    }
    Text(
      "DsProgress fills from empty on first show (rememberGrow) and has no stop dot at 0 percent. DsStepper's value rolls up and down.",
      Modifier.padding(top = Ds.space.s),
      color = TextLo,
      style = Ds.type.secondary,
    )
    var rolls by remember { mutableIntStateOf(3) }
    DsStepper("Roll demo", rolls, { rolls = it }, range = 0..20)
  }
}
