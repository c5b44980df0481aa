/*
 * Builds the Clarity-styled Compose widgets: empty states, list rows, sections, sheets, dialogs,
 * chips, buttons, tab strips, search fields and snackbars. Each one reads the shared Ds tokens and
 * the Look.p palette. Press feedback comes from pairing one MutableInteractionSource with
 * clickable or toggleable and with clarityHighlight, with the default indication turned off.
 * ClarityChipFlow measures its children, picks a layout mode and feeds LocalDsChipFill back to the
 * ClarityChip instances inside it; ClarityChip tags itself with DsChipTag so the flow can
 * recognise it. Dialogs go from ClarityDialog, which works out the scrim, stacking and height cap,
 * to ClarityDialogContent, which builds the card from ClarityAlertButton and ClarityHairline.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.BasicTextField
import android.view.HapticFeedbackConstants
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import kotlinx.coroutines.launch

/**
 * Hairline thickness of 0.55 dp, used by ClarityHairline, by the vertical divider between inline
 * dialog buttons and by the public clarityHair getter.
 */
private val ClarityHair = 0.55.dp

@Composable
fun ClarityEmpty(
    title: String,
    subtitle: String,
    modifier: Modifier,
    body: String?,
    actionLabel: String?,
    onAction: (() -> Unit)?,
    icon: (@Composable () -> Unit)?,
) {
    // When LocalSkipEntrance is true, the visibility flag starts true and the alpha target is 1
    // from the first frame, so nothing fades; otherwise the first frame is drawn at alpha 0.
    val skipEntrance = LocalSkipEntrance.current
    val shown = remember { mutableStateOf(skipEntrance) }
    // Keyed on Unit, so it runs once each time this enters composition; flipping the flag to true
    // animates alpha from 0 to 1 with the fadeIn spec.
    LaunchedEffect(Unit) { shown.value = true }
    val alpha by animateFloatAsState(
        targetValue = if (shown.value) 1f else 0f,
        animationSpec = Ds.motion.fadeIn(),
        label = "ds-cl-empty",
    )
    // The alpha goes through graphicsLayer on the whole column, so the badge, texts and action
    // button fade in together.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(Ds.space.xl)
            .graphicsLayer { this.alpha = alpha },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        // A caller-supplied icon replaces the default circular badge entirely; without one, the
        // badge shows the title text in title1 style.
        if (icon != null) {
            icon()
        } else {
            // Decorative badge: its semantics are cleared.
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .background(Look.p.raisedHigh, CircleShape)
                    .clearAndSetSemantics {},
                contentAlignment = Alignment.Center,
            ) {
                Text(title, style = Ds.type.title1)
            }
        }
        Text(
            subtitle,
            style = Ds.type.title2,
            color = textHi,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = Ds.space.s),
        )
        if (body != null) {
            Text(
                body,
                style = Ds.type.subhead,
                color = textLo,
                textAlign = TextAlign.Center,
                modifier = Modifier.widthIn(max = 280.dp),
            )
        }
        // The tonal action button needs both a label and a callback; if either is null, no button
        // is drawn.
        if (actionLabel != null && onAction != null) {
            DsButton(
                text = actionLabel,
                onClick = onAction,
                style = DsButtonStyle.Tonal,
                modifier = Modifier.padding(top = Ds.space.s),
            )
        }
    }
}

@Composable
fun ClarityGrabber() {
    // A fixed 36 by 5 dp pill at half the outline alpha with vertical padding; it only draws and
    // has no gesture handling of its own.
    Box(
        modifier = Modifier
            .padding(vertical = Ds.space.s)
            .size(36.dp, 5.dp)
            .background(Look.p.outline.copy(alpha = 0.5f), Ds.shape.pill),
    )
}

@Composable
fun ClarityHairline(modifier: Modifier = Modifier) {
    // Full-width strip of ClarityHair height filled with the line colour, used as a separator
    // between dialog sections and buttons.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(ClarityHair)
            .background(line),
    )
}

@Composable
fun ClarityListRow(
    title: String,
    modifier: Modifier,
    subtitle: String?,
    leading: (@Composable () -> Unit)?,
    trailing: (@Composable () -> Unit)?,
    onClick: (() -> Unit)?,
    selected: Boolean,
    showChevron: Boolean,
) {
    // This one interaction source is handed both to clickable and to clarityHighlight, so the
    // highlight reacts to the presses clickable reports; indication null removes the default
    // ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Without onClick the row gets neither click semantics nor the highlight and stays a plain
    // layout.
    var base = modifier.fillMaxWidth().dsGroupRow()
    if (onClick != null) {
        base = base
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = selected,
                role = Role.Button,
                onClick = onClick,
            )
            .clarityHighlight(interactionSource, selected)
    }

    val layout = Ds.layout

    Row(
        modifier = base
            .heightIn(min = if (subtitle != null) layout.rowTwoLine else layout.rowOneLine)
            .padding(horizontal = Ds.space.s, vertical = Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (leading != null) {
            Box(Modifier.padding(end = Ds.space.m)) { leading() }
        }
        Column(
            modifier = Modifier.weight(1f),
        ) {
            // The title colour follows the selected flag: textHi when selected, textLo otherwise.
            Text(title, style = Ds.type.bodyL, color = if (selected) textHi else textLo)
            if (subtitle != null) {
                Text(subtitle, style = Ds.type.subhead, color = textLo)
            }
        }
        // Trailing content takes precedence over the chevron; the chevron appears only when there
        // is no trailing content, showChevron is true and the row has a click handler.
        if (trailing != null) {
            Box(Modifier.padding(start = Ds.space.m)) { trailing() }
        } else if (showChevron && onClick != null) {
            DsIcon(
                icon = dsChevron(),
                contentDescription = null,
                tint = textLo,
                size = Ds.space.m + Ds.space.hair,
                modifier = Modifier.padding(start = Ds.space.m),
            )
        }
    }
}

@Composable
fun ClaritySection(
    title: String,
    modifier: Modifier,
    note: String?,
    collapsible: Boolean,
    defaultExpanded: Boolean,
    content: @Composable ColumnScope.() -> Unit
) {
    // A section that cannot be collapsed always starts (and stays) expanded.
    var expanded by rememberSaveable("dsSection/$title") {
        // Saved under "dsSection/" plus the title, so the expanded state survives recreation; for
        // example, collapsible false always yields true, while collapsible true with
        // defaultExpanded false starts collapsed.
        mutableStateOf(defaultExpanded || !collapsible)
    }
    // The chevron turns from 0 to 90 degrees on a spring when the section opens and back when it
    // closes.
    val chevronRotation by animateFloatAsState(
        if (expanded) 90.0f else 0.0f,
        Ds.motion.springStandard(),
        label = "ds-cl-chev"
    )
    Column(modifier.fillMaxWidth()) {
        var headerModifier = Modifier.fillMaxWidth().padding(top = Ds.space.l)
        // Only collapsible headers toggle on press and get the minimum touch height; a fixed
        // section's header is just heading text.
        if (collapsible) {
            headerModifier = headerModifier
                .dsPressable(onClick = { expanded = !expanded }, role = Role.Button)
                .heightIn(min = Ds.size.minTouch)
        }
        Row(
            headerModifier.semantics {
                heading()
                if (collapsible) {
                    // Screen readers hear "Expanded" or "Collapsed" only for collapsible sections;
                    // every header is marked as a heading.
                    stateDescription = if (expanded) "Expanded" else "Collapsed"
                }
            },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                title,
                Modifier.weight(1.0f).padding(vertical = Ds.space.xs),
                color = textLo,
                style = Ds.type.sectionHeader
            )
            if (collapsible) {
                DsIcon(
                    dsChevron(),
                    null,
                    Modifier.graphicsLayer { rotationZ = chevronRotation }.padding(horizontal = Ds.space.s),
                    textLo,
                    Ds.space.m + Ds.space.hair
                )
            }
        }
        // The body expands or shrinks vertically while fading, and the optional footnote sits
        // inside it, so the note hides together with the content.
        AnimatedVisibility(
            visible = expanded,
            enter = expandVertically(Ds.motion.springStandard()) + fadeIn(Ds.motion.fadeIn()),
            exit = shrinkVertically(Ds.motion.springStandard()) + fadeOut(Ds.motion.fadeOut())
        ) {
            Column(Modifier.padding(top = Ds.space.s)) {
                content()
                if (note != null) {
                    Text(
                        note,
                        Modifier.padding(top = Ds.space.s),
                        color = textLo,
                        style = Ds.type.footnote
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClaritySheet(
    onDismiss: () -> Unit,
    modifier: Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // A scrim colour set in the palette's effects is used as is; otherwise the scrim is black at
    // 0.6 alpha on dark palettes and 0.4 on light ones.
    val scrim = Look.p.fx.scrim
    val scrimColor = if (scrim != null) {
        Color(scrim)
    } else {
        Color.Black.copy(alpha = if (Look.p.dark) 0.6f else 0.4f)
    }
    // skipPartiallyExpanded makes the sheet open straight to full height, with no half-open
    // resting state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The drag handle is replaced by a plain spacer of space.m height, and tonal elevation is 0 so
    // the container keeps the exact page(1) colour.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier,
        sheetState = sheetState,
        shape = Ds.cshape.sheetTop,
        containerColor = Ds.surface.page(1),
        contentColor = textHi,
        tonalElevation = 0.dp,
        scrimColor = scrimColor,
        dragHandle = { Spacer(Modifier.height(Ds.space.m)) }
    ) {
        // Content reads LocalDsSurfaceLevel as 1, the same level passed to Ds.surface.page for the
        // sheet container.
        CompositionLocalProvider(LocalDsSurfaceLevel provides 1) {
            Column { content() }
        }
    }
}

@Composable
fun ClarityShimmer(
    modifier: Modifier,
    lines: Int,
    lineHeight: Dp,
    list: List<Float>?
) {
    val calm = Ds.motion.calm
    // In calm motion no infinite transition is created and the layer alpha stays at 1; otherwise
    // alpha swings from 1.0 to 0.6 over 1200 ms, reverses and repeats indefinitely.
    val pulse: State<Float>? = if (calm) {
        null
    } else {
        rememberInfiniteTransition("ds-cl-shimmer").animateFloat(
            1.0f,
            0.6f,
            infiniteRepeatable(tween(1200, easing = Ds.motion.easing), RepeatMode.Reverse),
            label = "a"
        )
    }
    val raisedHigh = Look.p.raisedHigh
    // All child semantics are replaced by a single "Loading" description, so the placeholder bars
    // are not announced one by one.
    Column(
        modifier
            .fillMaxWidth()
            .clearAndSetSemantics { contentDescription = "Loading" }
            .graphicsLayer { alpha = pulse?.value ?: 1.0f },
        verticalArrangement = Arrangement.spacedBy(Ds.space.s)
    ) {
        for (index in 0 until lines) {
            // The last of several lines is drawn shorter unless a width is given.
            val floatValue = list?.getOrNull(index)
                ?: if (index == lines - 1 && lines > 1) 0.6f else 1.0f
            Box(
                Modifier
                    .fillMaxWidth(floatValue)
                    .height(lineHeight)
                    .background(raisedHigh, Ds.shape.small)
            )
        }
    }
}


@Composable
private fun ClarityAlertButton(
  text: String,
  onClick: () -> Unit,
  strong: Boolean,
  color: Color,
  modifier: Modifier = Modifier,
) {
  // The action button keeps the minimum touch height and takes its press highlight from the same
  // interaction source as its clickable; strong labels are drawn SemiBold.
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
  // A blank tier switches the avatar to the neutral raisedHigh fill with textLo text; otherwise
  // the tier colour at 16% alpha is the fill and onTint(tint) colours the letter.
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
  // Each style maps to a (background, content) colour pair; Tonal and Danger use their accent at
  // 14% alpha behind full-strength text.
  val colors = when (style) {
    DsButtonStyle.Primary -> violet to dsOnAccent()
    DsButtonStyle.Tonal -> violet.copy(alpha = 0.14f) to violet
    DsButtonStyle.Ghost -> Color.Transparent to violet
    DsButtonStyle.Danger -> bad.copy(alpha = 0.14f) to bad
  }
  // When disabled, Ghost stays transparent and every other style falls back to raisedHigh, while
  // the text turns textLo in all styles.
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
      // Only Primary wraps the click with a haptic; the wrapper is remembered per view and
      // onClick, so it is rebuilt only when either changes. Other styles pass onClick through with
      // no haptic.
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
  // The line limit comes from the current font scale; soft wrap is enabled only when more than one
  // line is allowed, so a one-line limit ellipsizes instead of wrapping.
  val maxLines = math.maxLinesFor(dsFontScale())
  Row(
    modifier = modifier
      .dsKeepNaturalWidth()
      .heightIn(min = math.minHeight(style).dp)
      .clarityPressable(interaction, click, enabled, shape, Role.Button, null, 0.98f, null, null)
      .background(bg, RectangleShape)
      .let {
        // A non-null semanticLabel adds a content description on the button; otherwise the
        // modifier chain is left unchanged.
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
    // An icon takes precedence over a glyph; the icon is tinted with the content colour, while the
    // glyph text gets no explicit colour.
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

/**
 * A toggle / choice chip: selected = filled accent with on-accent text.
 *
 * An optional [leading] text or [dotColor] dot precedes the label; without either,
 * a selected chip shows a check mark. The chip keeps its natural width and the
 * label may wrap to the line count allowed by the current font scale.
 */
@Composable
fun ClarityChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
    leading: String?,
    dotColor: Color?,
    enabled: Boolean,
    stateText: String?,
) {
    val view = LocalView.current
    val fill = LocalDsChipFill.current
    // The fill cross-fades between violet and raisedHigh using the fadeIn spec when selection
    // changes.
    val background by animateColorAsState(
        if (selected) violet else Look.p.raisedHigh,
        Ds.motion.fadeIn(),
        "ds-cl-chip",
    )
    // The disabled state wins over selection: a disabled selected chip still shows textLo.
    val textColor = if (!enabled) {
        textLo
    } else if (selected) {
        dsOnAccent()
    } else {
        textHi
    }
    val maxLines = DsChipLayoutMath.maxLinesFor(dsFontScale())

    // DsChipTag in the modifier chain is what ClarityChipFlow checks through parentData to decide
    // whether a flow consists only of chips.
    Box(
        modifier = modifier.dsKeepNaturalWidth().then(DsChipTag),
        contentAlignment = Alignment.Center,
    ) {
        var surface = Modifier.heightIn(min = 32.dp)
        // LocalDsChipFill is true when the surrounding ClarityChipFlow has sized its cells in Grid
        // or Share mode; the chip surface then stretches to the full cell width.
        if (fill) {
            surface = surface.fillMaxWidth()
        }
        // Every press ticks a CLOCK_TICK haptic before onClick; the lambda is remembered per view
        // and onClick.
        val click = remember(view, onClick) {
            {
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                onClick()
            }
        }
        // Chips expose the RadioButton role with the selected flag and an optional state
        // description; the semantics block is remembered on stateText and selected, so it is
        // rebuilt only when either changes.
        val chipModifier = surface
            .dsPressable(click, enabled, Ds.shape.pill, Role.RadioButton)
            .background(background, RectangleShape)
            .semantics(
                mergeDescendants = false,
                properties = remember(stateText, selected) {
                    {
                        if (stateText != null) {
                            this.stateDescription = stateText
                        }
                        this.selected = selected
                    }
                },
            )
            .padding(horizontal = Ds.space.m)
        val xs = Ds.space.xs
        Row(
            modifier = chipModifier,
            // A full-width chip centers its content; otherwise it hugs the start.
            horizontalArrangement = if (fill) {
                Arrangement.spacedBy(xs, Alignment.CenterHorizontally)
            } else {
                Arrangement.spacedBy(xs)
            },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (dotColor != null) {
                Box(Modifier.size(Ds.size.dot).background(dotColor, CircleShape))
            }
            if (leading != null) {
                Text(leading, style = Ds.type.body)
            }
            // A check mark marks selection only when there is no dot and no leading text, and is
            // drawn xs smaller than the standard icon size.
            if (selected && leading == null && dotColor == null) {
                DsIcon(
                    DsIcons.check,
                    null,
                    tint = textColor,
                    size = Ds.size.icon - Ds.space.xs,
                )
            }
            Text(
                text = label,
                color = textColor,
                fontWeight = if (selected) FontWeight.SemiBold else null,
                overflow = TextOverflow.Ellipsis,
                softWrap = maxLines > 1,
                maxLines = maxLines,
                style = Ds.type.subhead,
            )
        }
    }
}

/** Lays chips out in rows or a grid, or in one horizontally scrolled row. */
@Composable
fun ClarityChipFlow(modifier: Modifier, content: @Composable () -> Unit) {
    val gap = Ds.space.s
    // Written during measurement and read during composition through LocalDsChipFill, so a change
    // of mode recomposes the chips with the new fill flag.
    val fillCells = remember { mutableStateOf(false) }
    // Horizontal offset in pixels of the single scrolled row; maxScroll is its upper bound,
    // recomputed on each measurement and set to 0 outside scroll-row mode.
    val scroll = remember { mutableFloatStateOf(0f) }
    val maxScroll = remember { mutableFloatStateOf(0f) }
    // Moves the row offset by the drag delta, clamped to [0, maxScroll]; returns the consumed part.
    val consumeScroll: (Float) -> Float = remember {
        { delta ->
            val old = scroll.floatValue
            // A positive delta drags content right and lowers the offset. Example: offset 10,
            // delta 30 and max 100 give next 0, and the lambda returns 10, so only 10 of the 30
            // are reported as consumed.
            val next = (old - delta).coerceIn(0f, maxScroll.floatValue)
            scroll.floatValue = next
            old - next
        }
    }
    val scrollState = rememberScrollableState(consumeScroll)
    // Horizontal drags on the whole flow feed consumeScroll; clipToBounds hides chips placed left
    // of 0 or past the right edge.
    val mod = modifier.fillMaxWidth().clipToBounds().scrollable(scrollState, Orientation.Horizontal)
    // The policy is remembered per gap and captures the state holders rather than their values, so
    // each pass sees the current scroll and fill state.
    val measurePolicy = remember(gap) {
        MeasurePolicy { measurables, constraints ->
            val gapPx = gap.roundToPx()
            val hasBounded = constraints.hasBoundedWidth
            // Intrinsic widths choose the layout mode; the real measurement happens below.
            val intrinsic = measurables.map { it.maxIntrinsicWidth(Constraints.Infinity) }
            // When bounded, this is the maximum width in pixels. When unbounded, it is the natural
            // row width: intrinsic widths 80, 100 and 60 with an 8 px gap give 240 + 2 × 8 = 256;
            // no children give 0.
            val availDp = if (hasBounded) constraints.maxWidth else intrinsic.sum() + (intrinsic.size - 1).coerceAtLeast(0) * gapPx
            // DsChipLayoutMath chooses the mode from the intrinsic widths, the available width and
            // the gap; the branches below handle Grid, Wrap and Share specially, and any other
            // mode as one natural-width row.
            val mode = DsChipLayoutMath.mode(intrinsic, availDp, gapPx)

            // A bounded flow of 2..12 tagged chips that would wrap or form a grid
            // is laid out as one horizontally scrolled row instead.
            if (hasBounded &&
                    measurables.size in 2..12 &&
                    measurables.all { it.parentData === DsChipTag } &&
                    (mode == DsChipLayoutMath.Mode.Grid || mode == DsChipLayoutMath.Mode.Wrap)) {
                // In scroll-row mode each chip is measured at its natural width with no width
                // limit; the row starts at minus the scroll offset.
                val placeables = measurables.map { it.measure(Constraints(maxWidth = Constraints.Infinity)) }
                val rowWidth = placeables.sumOf { it.width } + gapPx * (placeables.size - 1)
                // The row is as tall as its tallest chip; first() is safe because this branch
                // requires at least two children.
                val rowHeight = placeables.first().height.let { first -> placeables.drop(1).fold(first) { acc, item -> maxOf(acc, item.height) } }
                // Example: a 500 px row in a 360 px wide flow gives a scroll range of 140 px; a
                // row narrower than the flow gives 0.
                maxScroll.floatValue = (rowWidth - constraints.maxWidth).coerceAtLeast(0).toFloat()
                // If the flow widened and the range shrank, the stored offset is pulled back
                // inside the new range.
                if (scroll.floatValue > maxScroll.floatValue) scroll.floatValue = maxScroll.floatValue
                if (fillCells.value) fillCells.value = false
                // The layout always takes the full constraint width; chips are centred vertically
                // and spaced by the gap.
                layout(constraints.maxWidth, rowHeight, mapOf()) {
                    var x = -scroll.floatValue.toInt()
                    placeables.forEach { p ->
                        p.place(x, (rowHeight - p.height) / 2)
                        x += p.width + gapPx
                    }
                }
            } else {
            // Outside scroll-row mode there is nothing to scroll, so the range is set to 0.
            maxScroll.floatValue = 0f
            val wantFill = mode == DsChipLayoutMath.Mode.Grid || mode == DsChipLayoutMath.Mode.Share
            // Fill applies in Grid and Share modes; the state is written only when it changes,
            // which avoids redundant snapshot writes that would recompose the chips again.
            if (wantFill != fillCells.value) fillCells.value = wantFill

            // The column count is the number of children in Share mode (one shared row), comes
            // from gridColumns in Grid mode, and is 0 otherwise, meaning natural widths.
            val grid = when (mode) {
                DsChipLayoutMath.Mode.Share -> measurables.size // all as one row for width sharing
                DsChipLayoutMath.Mode.Grid -> DsChipLayoutMath.gridColumns(intrinsic, availDp, gapPx)
                else -> 0
            }
            // With columns, every chip is measured at exactly cellWidth (min equals max);
            // otherwise at most the bounded width, or with no limit when unbounded.
            val cellWidth = if (grid > 0) DsChipLayoutMath.cellWidth(availDp, gapPx, grid) else 0
            val placeables: List<Placeable> = measurables.map { m ->
                if (grid > 0) m.measure(Constraints(minWidth = cellWidth, maxWidth = cellWidth))
                else m.measure(Constraints(maxWidth = if (hasBounded) constraints.maxWidth else Constraints.Infinity))
            }

            // Row-pack cells into rows.
            val rows = mutableListOf<List<Int>>()
            if (grid > 0) {
                // Grid rows are consecutive index chunks: 5 chips in 2 columns give rows [0,1],
                // [2,3] and [4].
                placeables.indices.chunked(grid).forEach { rows.add(it) }
            } else {
                var row = mutableListOf<Int>()
                var rowW = 0
                placeables.forEachIndexed { i, p ->
                    val candidate = if (row.isEmpty()) p.width else rowW + gapPx + p.width
                    // Only Wrap mode breaks lines. Example: available width 200, gap 8, widths 90,
                    // 90, 50: the row grows to 188, then 188 + 8 + 50 = 246 exceeds 200, so the
                    // rows are [0,1] and [2]. A first chip wider than the limit still gets its own
                    // row.
                    if (row.isNotEmpty() && mode == DsChipLayoutMath.Mode.Wrap && candidate > availDp) {
                        rows.add(row); row = mutableListOf(); rowW = 0
                    }
                    row.add(i)
                    rowW = if (row.size == 1) p.width else rowW + gapPx + p.width
                }
                if (row.isNotEmpty()) rows.add(row)
            }

            // Each row's height is its tallest chip; rows are never empty, so first() is safe.
            val rowHeights = rows.map { idx -> idx.fold(placeables[idx.first()].height) { acc, i -> maxOf(acc, placeables[i].height) } }
            val totalHeight = rowHeights.sum()
            // The widest row's width is used only when the width is unbounded; with no children,
            // maxOfOrNull falls back to 0.
            val contentWidth = rows.maxOfOrNull { r -> r.sumOf { placeables[it].width } + gapPx * (r.size - 1) } ?: 0
            val width = if (hasBounded) constraints.maxWidth else contentWidth

            // Rows are stacked with no vertical gap between them; within a row, chips are spaced
            // by the gap and centred vertically.
            layout(width, totalHeight, mapOf()) {
                var y = 0
                rows.forEachIndexed { r, rowIdx ->
                    var x = 0
                    rowIdx.forEach { i ->
                        val p = placeables[i]
                        p.place(x, y + (rowHeights[r] - p.height) / 2)
                        x += p.width + gapPx
                    }
                    y += rowHeights[r]
                }
            }
            }
        }
    }
    Layout(
        content = { CompositionLocalProvider(LocalDsChipFill provides fillCells.value) { content() } },
        modifier = mod,
        measurePolicy = measurePolicy,
    )
}

/** Dialog with a scrim and stacked or inline actions. */
@Composable
fun ClarityDialog(
    title: String,
    onDismiss: () -> Unit,
    confirmLabel: String,
    onConfirm: () -> Unit,
    dismissLabel: String?,
    body: String?,
    dismissible: Boolean,
    content: (@Composable ColumnScope.() -> Unit)?,
) {
    // DsAlertMath decides from both labels and the font scale whether the two actions stack
    // vertically or sit side by side.
    val stacked = DsAlertMath.stacked(confirmLabel, dismissLabel, dsFontScale())
    // The card height is capped at 80% of the screen height in dp: an 800 dp tall screen allows
    // 640 dp.
    val maxScrim = LocalConfiguration.current.screenHeightDp
    val p = Look.p
    val ph = p.fx.scrim
    // A palette scrim value contributes only its alpha channel, read from the packed ARGB int;
    // otherwise the dim is 0.6 on dark palettes and 0.4 on light ones. ClarityDialogContent
    // applies it to the window.
    val scrimAlpha = if (ph != null) Color(ph.toInt()).alpha else if (p.dark) 0.60f else 0.40f
    val accent = if (dismissible) Bad else Violet
    // usePlatformDefaultWidth false drops the platform dialog width, so the card's own horizontal
    // padding and 300 dp cap decide its width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        ClarityDialogContent(
            onDismiss = onDismiss,
            dim = scrimAlpha,
            maxH = (maxScrim * 0.80f).dp,
            body = body,
            title = title,
            dismissText = dismissLabel,
            confirmColor = accent,
            stacked = stacked,
            onConfirm = onConfirm,
            confirmText = confirmLabel,
            content = content,
        )
    }
}

@Composable
fun ClaritySlidingSegments(
  count: Int,
  selectedIndex: Int,
  onSelected: (Int) -> Unit,
  segmentHeight: Dp,
  label: (Int) -> String,
  modifier: Modifier,
  content: @Composable BoxScope.(index: Int, selected: Boolean) -> Unit,
) {
  val view = LocalView.current
  // A count below 1 is raised to 1, so 0 or negative counts still produce one segment.
  val safeCount = if (count < 1) 1 else count
  val pad = 2.dp
  val indicatorColor = Look.p.raisedHigh
  // The segment track uses cell level 2 on dark palettes and the card background on light ones;
  // the sliding indicator uses raisedHigh.
  val containerColor = if (Look.p.dark) {
    Ds.surface.cell(2)
  } else {
    cardBg
  }

  // Drawing and selection are handed to ClaritySlidingSegmentsContent with the clamped count, the
  // 2 dp padding and the theme colours.
  BoxWithConstraints(
    modifier = modifier.fillMaxWidth(),
    contentAlignment = Alignment.Center,
  ) {
    ClaritySlidingSegmentsContent(
      pad, safeCount, selectedIndex, segmentHeight, containerColor, indicatorColor, label, view, onSelected, content,
    )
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
  // The toggle haptic gets the new value before onChange runs; the wrapper is remembered per view
  // and onChange.
  val onToggle = remember(view, onChange) {
    { newValue: Boolean ->
      DsHaptic.toggle(view, newValue)
      onChange(newValue)
    }
  }

  // The whole row is the toggleable, clipped to the medium shape so the highlight stays inside it;
  // value is the caller's on flag, so the switch only changes after the caller updates that flag.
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
  // The end padding shrinks to xs when an action or dismiss button follows, so the button sits
  // near the pill's edge; with neither, it matches the l start padding.
  val actionLabel = state.visuals.actionLabel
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
    // A non-filling weight lets the message shrink to leave room for the buttons without
    // stretching the pill, which is capped at 480 dp.
    Text(
      text = state.visuals.message,
      modifier = Modifier.weight(1f, fill = false),
      color = textHi,
      style = Ds.type.subhead,
    )
    if (actionLabel != null) {
      // The action and dismiss lambdas are remembered per SnackbarData, so each new snackbar gets
      // callbacks bound to itself.
      DsTextAction(
        actionLabel,
        remember(state) { { state.performAction() } },
      )
    }
    if (state.visuals.withDismissAction) {
      DsIconButton(
        onClick = remember(state) { { state.dismiss() } },
        contentDescription = "Dismiss",
        tint = textLo,
        icon = DsIcons.close,
      )
    }
  }
}

// ---------------------------------------------------------------------------------------------
// Clarity composite components
// ---------------------------------------------------------------------------------------------

/** A segmented tab strip: a rounded track with a pill that slides to the selected segment.
 *  The pill follows the measured position and width of the [selectedIndex] tab; consumers only
 *  see [selectedIndex] and [onSelect].
 *
 *  [scrollable] lets the segments scroll horizontally. */
@Composable
fun ClarityTabStrip(
    count: Int,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier,
    scrollable: Boolean,
    itemContent: @Composable (Int, Boolean) -> Unit,
) {
    val view = LocalView.current
    // Measured from actual item coordinates -- accurate for any tab count/width.
    val positions = remember { SnapshotStateMap<Int, Pair<Float, Float>>() }
    // Animated pill x and width; a width of 0 means the pill has never been placed and is not
    // drawn.
    val slidePos = remember { Animatable(0f) }
    val pillSize = remember { Animatable(0f) }
    var measured by remember { mutableStateOf(false) }
    // Null until the selected tab has reported its bounds; the effect then returns early and the
    // pill stays where it was.
    val target = positions[selectedIndex]
    LaunchedEffect(selectedIndex, target) {
        val rect = target ?: return@LaunchedEffect
        if (measured) {
            // The x slide runs in a child coroutine so it moves together with the width change; a
            // new index or new bounds restarts the effect and cancels both animations.
            launch { slidePos.animateTo(rect.first, Ds.motion.springStandard()) }
            pillSize.animateTo(rect.second, Ds.motion.springStandard())
        } else {
            // First placement snaps into place instead of animating from zero.
            slidePos.snapTo(rect.first)
            pillSize.snapTo(rect.second)
            measured = true
        }
    }
    val trackFill = Look.p.raisedHigh
    val pillFill = if (Look.p.dark) Ds.surface.cell(2) else cardBg
    // Track across the strip plus a shadowed pill at the measured tab position.
    val pillModifier = Modifier.drawBehind {
        val math = DsSegmentMath
        // DsSegmentMath derives the track height and vertical offset from the row height using 32
        // dp and 4 dp; the track spans the full drawn width with fully rounded ends.
        val trackHeight = math.trackHeight(size.height, 32.dp.toPx(), 4.dp.toPx())
        val centre = math.centre(size.height, trackHeight)
        drawRoundRect(
            trackFill, topLeft = Offset(0f, centre),
            size = Size(size.width, trackHeight),
            cornerRadius = CornerRadius(trackHeight / 2f, trackHeight / 2f),
        )
        // Nothing is drawn for the pill until a width has been set by the first measured
        // selection.
        if (pillSize.value > 0f) {
            val inset = 2.dp.toPx()
            val thumb = math.thumb(slidePos.value, pillSize.value, inset)
            val thumbX = thumb.first
            val thumbWidth = thumb.second
            // The pill is inset 2 dp from the track's top and bottom, and its height is clamped at
            // 0 for very short tracks.
            val thumbHeight = (trackHeight - inset * 2f).coerceAtLeast(0f)
            val shadow = Color.Black.copy(alpha = 0.1f)
            val top = centre + inset
            // The shadow is the same pill shape at 10% black shifted down 1 dp and drawn first, so
            // the fill covers all but its lower edge.
            drawRoundRect(
                shadow, topLeft = Offset(thumbX, top + 1.dp.toPx()),
                size = Size(thumbWidth, thumbHeight),
                cornerRadius = CornerRadius(thumbHeight / 2f, thumbHeight / 2f),
            )
            drawRoundRect(
                pillFill, topLeft = Offset(thumbX, top),
                size = Size(thumbWidth, thumbHeight),
                cornerRadius = CornerRadius(thumbHeight / 2f, thumbHeight / 2f),
            )
        }
    }
    Row(
        modifier = modifier
            .then(if (scrollable) Modifier.horizontalScroll(rememberScrollState()) else Modifier)
            .then(pillModifier)
            .selectableGroup(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        for (i in 0 until count) {
            // key(i) ties each tab's interaction source and bounds callback to its index across
            // recompositions.
            key(i) {
                val active = i == selectedIndex
                val interactionSource = remember { MutableInteractionSource() }
                // Record this tab's x offset within the strip and its width.
                val setItemBounds: (LayoutCoordinates) -> Unit = remember(i) {
                    { coordinates: LayoutCoordinates ->
                        val group = coordinates.parentLayoutCoordinates
                        // The offset is measured relative to the parent layout coordinates; with
                        // no parent, it falls back to 0.
                        val groupOrigin = if (group != null) {
                            group.localPositionOf(coordinates, Offset.Zero)
                        } else {
                            Offset.Zero
                        }
                        positions.put(
                            i,
                            Pair(
                                groupOrigin.x,
                                coordinates.size.width.toFloat(),
                            ),
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .heightIn(min = 40.dp)
                        .onGloballyPositioned(setItemBounds)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            role = Role.Tab,
                            onClick = {
                                if (!active) {
                                    // The haptic fires only when switching to a different tab;
                                    // onSelect is still called when the active tab is tapped
                                    // again.
                                    DsHaptic.segmentTick(view)
                                }
                                onSelect(i)
                            },
                        )
                        .semantics { selected = active }
                        .padding(horizontal = Ds.space.l, vertical = Ds.space.s),
                    contentAlignment = Alignment.Center,
                    content = { itemContent(i, active) },
                )
            }
        }
    }
}

@Composable
fun ClarityTopBar(
    title: String,
    modifier: Modifier,
    onBack: (() -> Unit)?,
    actions: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = Ds.layout.barInline)
            .padding(horizontal = Ds.space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The back button appears only when onBack is given; its presence also picks the smaller
        // headline title style and the tighter title padding.
        if (onBack != null) {
            DsIconButton(
                onClick = onBack,
                icon = DsIcons.back,
                contentDescription = "Back",
                tint = violet,
            )
        }
        // Title -- large page title at the root, compact headline inside a drilled panel.
        val titleStyle = if (onBack == null) Ds.type.largeTitle else Ds.type.headline
        // The title takes all remaining width, so the actions are pushed to the end of the bar.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = if (onBack != null) Ds.space.s else Ds.space.m, vertical = Ds.space.s)
                .semantics { heading() },
            style = titleStyle,
        )
        actions()
    }
}

/**
 * Public read-only access to the private hairline thickness.
 */
val clarityHair: Dp
    get() {
        return ClarityHair
    }

// Menus follow the clarity tokens when the clarity style is active, otherwise the classic card look.
fun dsMenuColor(): Color = if (dsClarity()) Ds.surface.cell(1) else cardBg

/**
 * The menu shape follows the same switch as the colour: cshape.medium in clarity style,
 * shape.large otherwise.
 */
fun dsMenuShape(): Shape = if (dsClarity()) Ds.cshape.medium else Ds.shape.large

/**
 * Dialog card content: applies the scrim strength to the dialog's window, then lays out
 * title, optional body, optional content, a hairline and the action buttons.
 */
@Composable
fun ClarityDialogContent(
    dim: Float,
    maxH: Dp,
    dismissText: String?,
    confirmText: String,
    onConfirm: () -> Unit,
    confirmColor: Color,
    stacked: Boolean,
    onDismiss: () -> Unit,
    title: String,
    body: String?,
    content: (@Composable ColumnScope.() -> Unit)?,
) {
    // The dialog lives in its own window; push the requested dim amount to it.
    val window = (LocalView.current.parent as? DialogWindowProvider)?.window
    // Runs after every committed composition, so the window dim follows changes to dim; when the
    // view's parent does not provide a dialog window, nothing happens.
    SideEffect {
        window?.setDimAmount(dim)
    }

    // The card is at most 300 dp wide and maxH tall, clipped to the large clarity shape before its
    // cell(1) background.
    Column(
        modifier = Modifier
            .padding(horizontal = Ds.space.xl)
            .widthIn(max = 300.dp)
            .heightIn(max = maxH)
            .dsDialogEnter()
            .clip(Ds.cshape.large)
            .background(Ds.surface.cell(1)),
    ) {
        // The non-filling weight with vertical scroll makes the text area take only the height it
        // needs and scroll once the card reaches maxH, keeping the action buttons visible.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Ds.space.l)
                .padding(top = Ds.space.l, bottom = Ds.space.m),
            verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth().semantics { heading() },
                color = TextHi,
                textAlign = TextAlign.Center,
                style = Ds.type.headline,
            )
            if (body != null) {
                Text(
                    text = body,
                    modifier = Modifier.fillMaxWidth(),
                    color = TextLo,
                    textAlign = TextAlign.Center,
                    style = Ds.type.subhead,
                )
            }
            if (content != null) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(top = Ds.space.s),
                    verticalArrangement = Arrangement.spacedBy(Ds.space.m),
                ) {
                    content()
                }
            }
        }
        ClarityHairline()
        // With no dismiss label there is one full-width confirm button. When stacked, confirm sits
        // above dismiss with a hairline between them. Otherwise both share one row, with dismiss
        // on the left.
        when {
            dismissText == null -> ClarityAlertButton(confirmText, onConfirm, true, confirmColor, Modifier.fillMaxWidth())
            stacked -> {
                ClarityAlertButton(confirmText, onConfirm, true, confirmColor, Modifier.fillMaxWidth())
                ClarityHairline()
                ClarityAlertButton(dismissText, onDismiss, false, Violet, Modifier.fillMaxWidth())
            }
            else -> Row(modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
                ClarityAlertButton(dismissText, onDismiss, false, Violet, Modifier.weight(1f).fillMaxHeight())
                // Vertical hairline between the two side-by-side buttons.
                Spacer(Modifier.width(ClarityHair).fillMaxHeight().background(Line))
                ClarityAlertButton(confirmText, onConfirm, true, confirmColor, Modifier.weight(1f).fillMaxHeight())
            }
        }
    }
}

/**
 * Clarity search field: a filled capsule with a leading magnifier and a placeholder; while it has
 * focus a trailing "Cancel" action clears the query and drops focus.
 */
@Composable
fun ClaritySearchField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String? = "Search",
    onSearch: ((String) -> Unit)? = null,
    enabled: Boolean = true,
) {
    val focus = LocalFocusManager.current
    val interaction = remember { MutableInteractionSource() }
    // Focus is collected from the same interaction source passed to BasicTextField, and it
    // controls whether the trailing action is shown.
    val focused by interaction.collectIsFocusedAsState()
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The IME shows a Search action; pressing it passes the current value to onSearch, and
        // nothing happens when onSearch is null.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .weight(1f)
                .heightIn(min = 36.dp)
                .background(Ds.surface.cell(1), Ds.cshape.medium),
            enabled = enabled,
            singleLine = true,
            textStyle = Ds.type.bodyL.copy(color = TextHi),
            cursorBrush = SolidColor(Violet),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSearch?.invoke(value) }),
            interactionSource = interaction,
            decorationBox = { inner ->
                Row(
                    Modifier.padding(horizontal = Ds.space.s, vertical = Ds.space.s),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    DsIcon(DsIcons.search, null, tint = TextLo)
                    Box(Modifier.weight(1f).padding(start = Ds.space.s)) {
                        // The placeholder is drawn in the same box beneath the inner text field,
                        // only while the value is empty and a placeholder is given.
                        if (value.isEmpty() && placeholder != null) Text(placeholder, style = Ds.type.bodyL, color = TextLo)
                        inner()
                    }
                }
            },
        )
        // The trailing action animates in while the field has focus and receives onValueChange and
        // the focus manager.
        AnimatedVisibility(focused) { ClaritySearchFieldLambda(onValueChange, focus) }
    }
}

/** One of each compact Clarity control, for the showcase: a button, a secondary button and a pill. */
@Composable
fun ClarityCompactExamples() {
    // Showcase controls with no-op callbacks; nothing happens when they are pressed.
    DsButton("Button", {})
    DsButton("Secondary", {}, style = DsButtonStyle.Tonal)
    DsChip("Pill", false, {})
}
