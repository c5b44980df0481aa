package `fun`.harshit.core.ds

import android.view.HapticFeedbackConstants
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun ClaritySlidingSegments(
  count: Int,
  selectedIndex: Int,
  onSelected: (Int) -> Unit,
  segmentHeight: Dp,
  onChanged: (Int) -> Unit,
  modifier: Modifier,
  content: @Composable (index: Int, selected: Boolean) -> Unit,
) {
  val view = LocalView.current
  // A count below 1 is treated as 1, so the width division below never divides by zero and one
  // segment is still drawn.
  val safeCount = if (count < 1) 1 else count
  val pad = 2.dp
  val indicatorColor = Look.p.raisedHigh
  val containerColor = if (Look.p.dark) {
    Ds.surface.cell(2)
  } else {
    cardBg
  }

  BoxWithConstraints(
    modifier = modifier
      .fillMaxWidth()
      // Never shorter than 40.dp, otherwise the segment height plus the padding on both sides
      .heightIn(min = maxOf(40.dp, pad * 2 + segmentHeight)),
    contentAlignment = Alignment.Center,
  ) {
    // The row below uses the same padding and equal weights, so each hit area matches this width.
    // For example, 300.dp wide with 3 segments gives (300 - 4) / 3 ≈ 98.7.dp each.
    val segmentWidth = (maxWidth - pad * 2) / safeCount
    // The indicator slides rather than jumps when selectedIndex changes. Index 2 in the example
    // above sits at 2 + 197.3.dp from the start.
    val indicatorOffset by animateDpAsState(
      targetValue = segmentWidth * selectedIndex,
      label = "segmentIndicator",
    )
    // Draw order matters: track first, then the indicator, then the row, so labels stay on top of
    // the indicator.
    Box(
      Modifier
        .matchParentSize()
        .background(containerColor, Ds.shape.pill),
    )
    Box(
      Modifier
        .align(Alignment.CenterStart)
        .offset(x = pad + indicatorOffset)
        .width(segmentWidth)
        .height(segmentHeight)
        .background(indicatorColor, Ds.shape.pill),
    )
    Row(Modifier.fillMaxWidth().padding(pad)) {
      repeat(safeCount) { index ->
        Box(
          modifier = Modifier
            .weight(1f)
            .height(segmentHeight)
            .clickable {
              // Tapping the segment that is already selected does nothing: no haptic and no
              // callbacks. A real change calls onSelected, then onChanged.
              if (index != selectedIndex) {
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                onSelected(index)
                onChanged(index)
              }
            },
          contentAlignment = Alignment.Center,
        ) {
          content(index, index == selectedIndex)
        }
      }
    }
  }
}

@Composable
fun ClaritySwitchRow(
  label: String,
  on: Boolean,
  onChange: (Boolean) -> Unit,
  modifier: Modifier = Modifier,
  hint: String? = null,
  enabled: Boolean = true,
) {
  val view = LocalView.current
  val interactionSource = remember { MutableInteractionSource() }
  // The lambda is rebuilt only when view or onChange changes, so toggleable keeps a stable
  // callback across recompositions.
  val onToggle = remember(view, onChange) {
    { newValue: Boolean ->
      DsHaptic.toggle(view, newValue)
      onChange(newValue)
    }
  }

  // The default ripple is turned off, and clarityHighlight gives the press feedback from the
  // shared interaction source.
  Row(
    modifier = modifier
      .fillMaxWidth()
      .dsGroupRow()
      .clip(Ds.shape.medium)
      .toggleable(
        value = on,
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        role = Role.Switch,
        onValueChange = onToggle,
      )
      .clarityHighlight(interactionSource, enabled)
      .heightIn(min = if (hint != null) Ds.layout.rowTwoLine else Ds.layout.rowOneLine)
      .padding(horizontal = Ds.space.s, vertical = Ds.space.s),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Column(
      modifier = Modifier
        .weight(1f)
        .padding(end = Ds.space.m),
      verticalArrangement = Arrangement.Center,
    ) {
      Text(
        text = label,
        color = if (enabled) textHi else textLo,
        style = Ds.type.bodyL,
      )
      if (hint != null) {
        Text(hint, color = textLo, style = Ds.type.subhead)
      }
    }
    // The whole row handles the toggle, so the switch itself gets no callback
    DsToggle(on, null, enabled = enabled)
  }
}

@Composable
fun ClaritySnack(
  state: SnackbarData,
) {
  val actionLabel = state.visuals.actionLabel
  // The end padding narrows when an action or dismiss button follows, since those controls bring
  // their own inset.
  Row(
    modifier = Modifier
      .padding(Ds.space.l)
      .widthIn(max = 480.dp)
      .dsElevation(2, Ds.shape.pill)
      .clip(Ds.shape.pill)
      .background(Ds.surface.cell(1))
      .heightIn(min = Ds.size.minTouch)
      .padding(
        start = Ds.space.l,
        top = Ds.space.xs,
        end = if (actionLabel == null && !state.visuals.withDismissAction) Ds.space.l else Ds.space.xs,
        bottom = Ds.space.xs,
      ),
    horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // With fill = false, a short message keeps its natural width, and a long one shrinks rather
    // than pushing the buttons out.
    Text(
      text = state.visuals.message,
      modifier = Modifier.weight(1f, fill = false),
      color = textHi,
      style = Ds.type.subhead,
    )
    if (actionLabel != null) {
      DsTextAction(
        actionLabel,
        remember(state) { { state.performAction() } },
        compact = true,
      )
    }
    if (state.visuals.withDismissAction) {
      DsIconButton(
        onClick = remember(state) { { state.dismiss() } },
        label = "Dismiss",
        tint = textLo,
        icon = DsIcons.close,
      )
    }
  }
}
