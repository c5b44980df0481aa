package `fun`.harshit.core.ds

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign

@Composable
fun DsButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: DsButtonStyle = DsButtonStyle.Primary,
    icon: String? = null,
    enabled: Boolean = true,
    /** spoken description set on the button's semantics. */
    description: String? = null,
    /** drawn vector icon; takes precedence over the [icon] glyph string. */
    iconVector: ImageVector? = null,
) {
    // In clarity mode the whole button is delegated and nothing below runs, so the press scale,
    // haptics and styling here never apply to it.
    if (dsClarity()) { ClarityButton(text, onClick, modifier, style, icon, enabled, description, iconVector); return }
    // This source is also passed to Button/TextButton, which is the only way `pressed` tracks real
    // presses.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // Shrinks to 97% only while pressed and enabled, so disabled buttons never animate.
    val scale by animateFloatAsState(if (pressed && enabled) 0.97f else 1f, Ds.motion.spatialFast(), label = "dsBtn")
    val view = LocalView.current
    val buttonModifier = modifier
        .heightIn(min = Ds.size.minTouch)
        .graphicsLayer { scaleX = scale; scaleY = scale }
        .then(if (description != null) Modifier.semantics { contentDescription = description } else Modifier)
    // Primary presses also give haptic feedback.
    val click: () -> Unit = if (style == DsButtonStyle.Primary) remember(onClick, view) {
        { DsHaptic.click(view); onClick() }
    } else onClick
    // Only one leading glyph is drawn: iconVector wins over the icon string.
    val leading: @Composable RowScope.() -> Unit = {
        if (iconVector != null) DsIcon(iconVector, null, Modifier.padding(end = Ds.space.s), size = Ds.size.icon)
        else if (icon != null) Text(icon, Modifier.padding(end = Ds.space.s), style = Ds.type.glyph)
        Text(text, textAlign = TextAlign.Center, style = Ds.type.button)
    }
    when (style) {
        // Ghost gets lighter side padding (l rather than xl) and no container color.
        DsButtonStyle.Ghost -> TextButton(click, buttonModifier, enabled, Ds.shape.pill,
            ButtonDefaults.textButtonColors(contentColor = violet, disabledContentColor = textLo),
            contentPadding = PaddingValues(Ds.space.l, Ds.space.s, Ds.space.l, Ds.space.s), interactionSource = interaction, content = leading)
        else -> {
            val colors = when (style) {
                DsButtonStyle.Primary -> ButtonDefaults.buttonColors(violet, ink, line, textLo)
                DsButtonStyle.Tonal -> ButtonDefaults.buttonColors(violet.copy(alpha = 0.22f), textHi, line, textLo)
                else -> ButtonDefaults.buttonColors(bad.copy(alpha = 0.2f), onTint(bad), line, textLo)
            }
            Button(click, buttonModifier, enabled, Ds.shape.pill, colors,
                contentPadding = PaddingValues(Ds.space.xl, Ds.space.s, Ds.space.xl, Ds.space.s),
                interactionSource = interaction, content = leading)
        }
    }
}

/**
 * Full-width glass card. Optional [onClick] makes it press-scalable.
 */
@Composable
fun DsCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The same shape feeds both the press target and the glass, so their outlines match.
    val shape = if (dsClarity()) Ds.cshape.large else Ds.shape.large
    var m = modifier.fillMaxWidth()
    // Chained before dsGlass, so it wraps the glass surface as well.
    if (onClick != null) m = m.dsPressable(onClick, shape = shape, pressedScale = 0.985f)
    m = m.dsGlass(shape)
    // The padding comes after the glass, so it insets the content inside the glass.
    Column(
        modifier = m.padding(horizontal = Ds.space.l, vertical = Ds.space.m),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = { CompositionLocalProvider(LocalContentColor provides textHi) { content() } },
    )
}
