package `fun`.harshit.core.ds

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

private val ClarityHair = 0.5.dp

@Composable
private fun ClarityAlertButton(
  text: String,
  onClick: () -> Unit,
  strong: Boolean,
  color: Color,
  modifier: Modifier = Modifier,
) {
  // The same interaction source feeds clickable and clarityHighlight, so the press highlight
  // tracks this button's own touches; the default indication is off.
  val interaction = remember { MutableInteractionSource() }
  Box(
    modifier = modifier
      .heightIn(min = Ds.size.minTouch)
      .clickable(
        interactionSource = interaction,
        indication = null,
        role = Role.Button,
        onClick = onClick,
      )
      .clarityHighlight(interaction)
      .padding(horizontal = Ds.space.m, vertical = Ds.space.s),
    contentAlignment = Alignment.Center,
  ) {
    Text(
      text = text,
      color = color,
      fontWeight = if (strong) FontWeight.SemiBold else null,
      textAlign = TextAlign.Center,
      style = Ds.type.bodyL,
    )
  }
}

@Composable
fun ClarityAvatar(
  name: String,
  tier: String,
  size: Dp,
  modifier: Modifier,
) {
  val tint = dsTierColor(tier)
  val noTier = tier.isBlank()
  // The initial scales with the avatar size.
  val initialSize = with(LocalDensity.current) { (0.42f * size).toSp() }
  Box(
    modifier = modifier
      .size(size)
      .background(
        if (!noTier) tint.copy(alpha = 0.16f) else Look.p.raisedHigh,
        CircleShape,
      ),
    contentAlignment = Alignment.Center,
  ) {
    Text(
      text = dsInitial(name),
      color = if (!noTier) onTint(tint) else textLo,
      style = Ds.type.headline.copy(fontSize = initialSize, lineHeight = initialSize),
    )
  }
}

@Composable
fun ClarityButton(
  text: String,
  onClick: () -> Unit,
  modifier: Modifier,
  style: DsButtonStyle,
  glyph: String?,
  enabled: Boolean,
  semanticLabel: String?,
  icon: ImageVector?,
) {
  val interaction = remember { MutableInteractionSource() }
  val view = LocalView.current
  val shape = Ds.shape.pill
  val colors = when (style) {
    DsButtonStyle.Primary -> violet to dsOnAccent()
    DsButtonStyle.Tonal -> violet.copy(alpha = 0.14f) to violet
    DsButtonStyle.Ghost -> Color.Transparent to violet
    DsButtonStyle.Danger -> bad.copy(alpha = 0.14f) to bad
  }
  // A disabled Ghost button stays transparent; other disabled styles take the raised surface.
  val bg = if (enabled) {
    colors.first
  } else if (style == DsButtonStyle.Ghost) {
    Color.Transparent
  } else {
    Look.p.raisedHigh
  }
  val fg = if (!enabled) textLo else colors.second

  // Primary buttons give haptic feedback before running the click.
  val click: () -> Unit =
    if (style == DsButtonStyle.Primary) {
      // Keyed on view and onClick, so the wrapper is rebuilt whenever either changes and never
      // calls an outdated onClick.
      remember(view, onClick) {
        {
          DsHaptic.click(view)
          onClick()
        }
      }
    } else {
      onClick
    }

  val math = DsButtonMath
  val maxLines = math.maxLinesFor(dsFontScale())
  Row(
    modifier = modifier
      .dsKeepNaturalWidth()
      .heightIn(min = math.minHeight(style))
      .clarityPressable(interaction, click, enabled, shape, Role.Button, null, 0.98f, null, null)
      .background(bg, RectangleShape)
      .let {
        // Adds a description only when a label is given.
        if (semanticLabel != null) {
          it.semantics { contentDescription = semanticLabel }
        } else {
          it
        }
      }
      .padding(
        horizontal = if (style == DsButtonStyle.Ghost) Ds.space.l else Ds.space.xl,
        vertical = Ds.space.s,
      ),
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // An icon wins over a glyph; with neither, only the text shows.
    if (icon != null) {
      DsIcon(icon, null, Modifier.padding(end = Ds.space.s), fg, Ds.size.icon)
    } else if (glyph != null) {
      Text(
        text = glyph,
        modifier = Modifier.padding(end = Ds.space.s),
        style = Ds.type.glyph,
      )
    }
    Text(
      text = text,
      color = fg,
      textAlign = TextAlign.Center,
      overflow = TextOverflow.Ellipsis,
      softWrap = maxLines > 1,
      maxLines = maxLines,
      style = Ds.type.button,
    )
  }
}
