/*
 * Wraps Material 3 and foundation controls in the app's design tokens from Ds (size, space, shape,
 * type, motion, border) and palette values such as violet, line, bad, textHi and textLo. Many
 * public composables first ask dsClarity() and, when it is true, hand their arguments to a Clarity
 * counterpart and return at once, so the code after that check is only the default look. Press
 * feedback runs through dsPressable, which adds optional semantics and then defers to
 * DsPressableLambda; cards, icon buttons, list rows and collapsible section headers all build on
 * it. No state is shared between the functions: each keeps its own remembered state, such as
 * focus, press, reveal or expanded flags, for its own call site.
 */
package `fun`.harshit.core.ds

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitEachGesture

/**
 * Outlined text field whose border, supporting text and trailing actions are drawn here rather
 * than by Material: Material gets null prefix, suffix and supportingText and transparent outline
 * colors, while this function adds a modifier border, a Text below the field, and Clear and
 * Show/Hide buttons. The caller owns the text: every edit, including Clear, goes out through
 * onValueChange, and the field shows only what value says.
 */
@Composable
fun DsField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    prefix: String? = null,
    leadingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    singleLine: Boolean = false,
    minLines: Int = 1,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    isError: Boolean = false,
    supportingText: String? = null,
    isSecure: Boolean = false,
    numeric: Boolean = false,
    clearable: Boolean = true,
    shape: Shape = Ds.shape.medium,
) {
    // The same interaction source is handed to OutlinedTextField, so its focus drives both the
    // border color and the border width below.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The reveal flag is kept with plain remember, so it starts hidden again whenever this call
    // site leaves and re-enters composition; it matters only when isSecure is true.
    var isRevealed by remember { mutableStateOf<Boolean>(false) }

    // A plain text keyboard is switched to the password or number keyboard.
    val fieldKeyboardOptions =
        when {
            // Secure is checked before numeric, so a field with both flags and a Text keyboard
            // gets the Password keyboard. Any keyboard type other than Text is passed through
            // unchanged.
            isSecure && keyboardOptions.keyboardType == KeyboardType.Text ->
                keyboardOptions.copy(keyboardType = KeyboardType.Password)
            numeric && keyboardOptions.keyboardType == KeyboardType.Text ->
                keyboardOptions.copy(keyboardType = KeyboardType.Number)
            else -> keyboardOptions
        }

    // Masking applies only while the value is secure and not revealed; once revealed, the caller's
    // own visualTransformation is used instead.
    val fieldVisualTransformation =
        if (isSecure && !isRevealed) {
            PasswordVisualTransformation()
        } else {
            visualTransformation
        }

    // Error beats focus: a focused field in error animates to bad, not violet, over the effectFast
    // spec.
    val borderColor by animateColorAsState(
        targetValue =
            when {
                isError -> bad
                isFocused -> violet
                else -> line
            },
        animationSpec = Ds.motion.effectFast(),
        label = "dsFieldEdge",
    )

    // Clear is offered only for an editable, non-secure field that holds text, so an empty value
    // never shows it.
    val canClear =
        clearable
            && enabled
            && !readOnly
            && !isSecure
            && value.isNotEmpty()

    // When none of the three trailing parts exists, trailingIcon is passed as null and Material
    // reserves no trailing space.
    val hasTrailing = trailingContent != null || canClear || isSecure

    Column(
        modifier =
            modifier.semantics {
                // The error is exposed to accessibility only when a message exists to announce;
                // isError with no supportingText sets no error semantics.
                if (isError && supportingText != null) {
                    error(supportingText)
                }
            },
    ) {
        // The border width is hair when idle and strong when focused or in error. A caller's
        // leadingContent takes the leading slot before a prefix string, and label, placeholder and
        // prefix are wrapped in lambdas only when non-null.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = Ds.size.field)
                    .border(
                        width = if (!isFocused && !isError) Ds.border.hair else Ds.border.strong,
                        color = borderColor,
                        shape = shape,
                    ),
            enabled = enabled,
            readOnly = readOnly,
            textStyle = Ds.type.body,
            label = label?.let { { Text(text = it) } },
            placeholder = placeholder?.let { { Text(text = it, style = Ds.type.body) } },
            leadingIcon = leadingContent ?: prefix?.let { { Text(text = it, style = Ds.type.heading) } },
            trailingIcon =
                if (hasTrailing) {
                    {
                        // Trailing parts are laid out left to right: the caller's content, then
                        // Clear, then Show/Hide.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            trailingContent?.invoke()
                            if (canClear) {
                                // Clearing sends an empty string to the caller instead of changing
                                // local state.
                                TextButton(onClick = { onValueChange("") }) {
                                    Text(
                                        text = "Clear",
                                        style = Ds.type.secondary,
                                    )
                                }
                            }
                            if (isSecure) {
                                // Toggling the local flag recomposes with a different
                                // fieldVisualTransformation, which switches between masked and
                                // plain text.
                                TextButton(onClick = { isRevealed = !isRevealed }) {
                                    Text(
                                        text =
                                            if (isRevealed) {
                                                "Hide"
                                            } else {
                                                "Show"
                                            },
                                        style = Ds.type.secondary,
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // No trailing slot at all when hasTrailing is false.
                    null
                },
            prefix = null,
            suffix = null,
            supportingText = null,
            isError = isError,
            visualTransformation = fieldVisualTransformation,
            keyboardOptions = fieldKeyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            maxLines = maxLines,
            minLines = minLines,
            interactionSource = interactionSource,
            shape = shape,
            // The border is drawn by the modifier above, so the field's own outline stays transparent.
            colors =
                OutlinedTextFieldDefaults.colors(
                    focusedTextColor = textHi,
                    unfocusedTextColor = textHi,
                    disabledTextColor = textLo,
                    errorTextColor = textHi,
                    focusedContainerColor = dsFieldFill(0.75f),
                    unfocusedContainerColor = dsFieldFill(0.55f),
                    disabledContainerColor = dsFieldFill(0.3f),
                    errorContainerColor = bad.copy(alpha = 0.1f),
                    cursorColor = violet,
                    errorCursorColor = bad,
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent,
                    disabledBorderColor = Color.Transparent,
                    errorBorderColor = Color.Transparent,
                    focusedLabelColor = violet,
                    unfocusedLabelColor = textLo,
                    disabledLabelColor = textLo,
                    errorLabelColor = bad,
                    focusedPlaceholderColor = textLo,
                    unfocusedPlaceholderColor = textLo,
                    disabledPlaceholderColor = textLo,
                    focusedLeadingIconColor = textLo,
                    unfocusedLeadingIconColor = textLo,
                    errorLeadingIconColor = bad,
                    focusedTrailingIconColor = textLo,
                    unfocusedTrailingIconColor = textLo,
                    errorTrailingIconColor = bad,
                ),
        )

        // Supporting text is drawn under the field, indented by space.l, in bad while in error and
        // textLo otherwise.
        if (supportingText != null) {
            Text(
                text = supportingText,
                modifier = Modifier.padding(start = Ds.space.l, top = Ds.space.xs),
                color = if (isError) bad else textLo,
                style = Ds.type.secondary,
            )
        }
    }
}

/**
 * Pill-shaped button with a press-scale effect and one of several color styles; Ghost renders a
 * TextButton, and every other style a filled Button.
 */
@Composable
fun DsButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: DsButtonStyle = DsButtonStyle.Primary,
    /** drawn vector icon; takes precedence over the [glyph] string. */
    icon: ImageVector? = null,
    enabled: Boolean = true,
    /** spoken description set on the button's semantics. */
    description: String? = null,
    glyph: String? = null,
) {
    // In the clarity style all arguments go to ClarityButton and nothing below runs.
    if (dsClarity()) { ClarityButton(text, onClick, modifier, style, glyph, enabled, description, icon); return }
    // This interaction source feeds both the press animation and the Material button, so the scale
    // follows the real press state.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // Scales to 0.97 only while pressed and enabled; a disabled button never shrinks. The scale is
    // applied in a graphics layer, so the layout size stays the same.
    val scale by animateFloatAsState(if (pressed && enabled) 0.97f else 1f, Ds.motion.spatialFast(), label = "dsBtn")
    val view = LocalView.current
    // The height is at least minTouch, and a contentDescription is set only when description is
    // non-null.
    val buttonModifier = modifier
        .heightIn(min = Ds.size.minTouch)
        .graphicsLayer { scaleX = scale; scaleY = scale }
        .then(if (description != null) Modifier.semantics { contentDescription = description } else Modifier)
    // Primary presses also give haptic feedback.
    val click: () -> Unit = if (style == DsButtonStyle.Primary) remember(onClick, view) {
        { DsHaptic.click(view); onClick() }
    } else onClick
    // Only one leading glyph is drawn: the icon wins over the glyph string.
    val leading: @Composable RowScope.() -> Unit = {
        if (icon != null) DsIcon(icon, null, Modifier.padding(end = Ds.space.s), size = Ds.size.icon)
        else if (glyph != null) Text(glyph, Modifier.padding(end = Ds.space.s), style = Ds.type.glyph)
        Text(text, textAlign = TextAlign.Center, style = Ds.type.button)
    }
    // Ghost buttons get violet text with no container and l horizontal padding; the other styles
    // get filled colors and the wider xl padding.
    when (style) {
        DsButtonStyle.Ghost -> TextButton(click, buttonModifier, enabled, Ds.shape.pill,
            ButtonDefaults.textButtonColors(contentColor = violet, disabledContentColor = textLo),
            contentPadding = PaddingValues(Ds.space.l, Ds.space.s, Ds.space.l, Ds.space.s), interactionSource = interaction, content = leading)
        else -> {
            // Positional buttonColors arguments are container, content, disabled container and
            // disabled content, so every style shares line and textLo when disabled.
            val colors = when (style) {
                // Primary is a solid violet container with ink text.
                DsButtonStyle.Primary -> ButtonDefaults.buttonColors(violet, ink, line, textLo)
                // Tonal is violet at 22% alpha with textHi text; any remaining style falls to the
                // bad tint at 20% alpha with onTint(bad) text.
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
    // The same shape is used for the press surface and the glass, so both share one outline.
    val shape = if (dsClarity()) Ds.cshape.large else Ds.shape.large
    var m = modifier.fillMaxWidth()
    // Only a card with onClick is pressable. Pressable is chained before dsGlass, so the glass
    // sits inside the pressable element.
    if (onClick != null) m = m.dsPressable(onClick, shape = shape, pressedScale = 0.985f)
    // dsGlass is applied last among these three, after fillMaxWidth and the optional press.
    m = m.dsGlass(shape)
    // Content is wrapped so any text without its own color defaults to textHi.
    Column(
        modifier = m.padding(horizontal = Ds.space.l, vertical = Ds.space.m),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = { CompositionLocalProvider(LocalContentColor provides textHi) { content() } },
    )
}

/**
 * An alert dialog standardized to the design system. The text area shows the
 * plain-text [body] followed by the arbitrary [content], when either is given.
 * Pass `dismissLabel = null` to drop the dismiss button. [destructive] is
 * handed to the confirm button.
 */
@Composable
fun DsDialog(
    title: String,
    onDismiss: () -> Unit,
    confirmLabel: String,
    onConfirm: () -> Unit,
    dismissLabel: String? = "Cancel",
    body: String? = null,
    destructive: Boolean = false,
    content: (@Composable ColumnScope.() -> Unit)? = null,
) {
    // In the clarity style the dialog is built by ClarityDialog from the same labels, callbacks,
    // body and content.
    if (dsClarity()) {
        ClarityDialog(
            title = title,
            onDismiss = onDismiss,
            confirmLabel = confirmLabel,
            onConfirm = onConfirm,
            dismissLabel = dismissLabel,
            body = body,
            dismissible = destructive,
            content = content,
        )
        return
    }
    // Even when dismissLabel is null, onDismiss still fires on a dismiss request. With destructive
    // true the confirm button takes the same Ghost style as the dismiss button; otherwise it is
    // Tonal.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            DsButton(
                confirmLabel,
                onConfirm,
                style = if (destructive) DsButtonStyle.Ghost else DsButtonStyle.Tonal,
            )
        },
        modifier = Modifier.dsDialogEnter(),
        dismissButton =
            dismissLabel?.let { g ->
                { DsButton(g, onDismiss, style = DsButtonStyle.Ghost) }
            },
        title = { Text(title, style = Ds.type.title) },
        text =
            if (body != null || content != null) {
                {
                    // Body text comes first and custom content after it, spaced by space.m.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(Ds.space.m),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The body is drawn in textLo with the body type style.
                        body?.let { Text(it, color = textLo, style = Ds.type.body) }
                        // Custom content is invoked in this Column's scope, so it can use
                        // ColumnScope modifiers.
                        content?.invoke(this)
                    }
                }
            } else {
                // With neither body nor content, no text slot is passed and the dialog has only a
                // title and buttons.
                null
            },
        shape = MaterialTheme.shapes.extraLarge,
        containerColor = cardBg,
        titleContentColor = textHi,
        textContentColor = textLo,
        tonalElevation = 0.dp,
    )
}

/**
 * Centered empty state: the [hero] glyph (or [icon] when given), bold heading,
 * secondary body, and an optional [actionLabel] tonal button.
 */
@Composable
fun DsEmpty(
    icon: String,
    title: String,
    modifier: Modifier = Modifier,
    body: String? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    art: (@Composable () -> Unit)? = null,
) {
    // The clarity style hands all arguments, art included, to ClarityEmpty.
    if (dsClarity()) {
        ClarityEmpty(icon, title, modifier, body, actionLabel, onAction, art)
        return
    }
    // Fills the width, runs the dsReveal entrance, and pads by space.xl, with children centered
    // and spaced by space.s.
    Column(
        modifier = modifier.fillMaxWidth().dsReveal().padding(Ds.space.xl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        // When art is given, the icon glyph is not rendered at all.
        if (art != null) {
            // Caller art replaces the glyph entirely.
            art()
        } else {
            // Decorative glyph, hidden from accessibility services.
            Text(icon, style = Ds.type.hero, modifier = Modifier.clearAndSetSemantics {})
        }
        // The title is centered so multi-line titles stay balanced under the glyph.
        Text(title, style = Ds.type.heading, textAlign = TextAlign.Center)
        // The body appears only when given, in textLo.
        body?.let {
            Text(it, color = textLo, style = Ds.type.body, textAlign = TextAlign.Center)
        }
        // The action button needs both a label and a callback; if either is missing, no button is
        // drawn.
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

/**
 * Full-size error state that may replace technical messages with a plain sentence. The check is a
 * case-insensitive substring match: "java.net.SocketTimeoutException" matches "java." and is
 * replaced, and so does any message that merely contains "cancel", such as "Request cancelled".
 * "Job " keeps its trailing space, so it needs that space to match.
 */
@Composable fun DsError(
    message: String,
    modifier: Modifier = Modifier,
    onRetry: (() -> Unit)? = null,
    title: String = "Something went wrong",
) {
    // Never surface a raw "Exception"/"java.…" dump to people: when sanitizing is on,
    // technical messages are replaced by a calm plain one.
    val shown = if (
        DsEnv.sanitizeErrors &&
        listOf(
            "composition",
            "cancel",
            "exception",
            "java.",
            "kotlin",
            "coroutine",
            "Job ",
        ).any { message.contains(it, ignoreCase = true) }
    ) {
        "Couldn't load this right now. Try again in a moment."
    } else {
        // When sanitizing is off, or no marker matches, the message is shown exactly as passed.
        message
    }
    // Read once and reused for the entrance, the icon tint and size, and the text styles.
    val clarity = dsClarity()
    val base = modifier.fillMaxSize()
    // The clarity style uses dsEnterOnce with 0.dp and slow false; the default style uses
    // dsReveal.
    val entered = if (clarity) {
        base.dsEnterOnce(0.dp, slow = false)
    } else {
        base.dsReveal()
    }
    Column(
        modifier = entered.padding(Ds.space.xl),
        verticalArrangement = Arrangement.spacedBy(Ds.space.s),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Icon and texts are read out together and announced when they appear.
        Column(
            modifier = Modifier.semantics(mergeDescendants = true) { liveRegion = LiveRegionMode.Polite },
            verticalArrangement = Arrangement.spacedBy(Ds.space.s),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon has no description because the title and message in the same merged node
            // carry the meaning; it is textLo at 48dp in clarity and bad at space.xxl otherwise.
            DsIcon(DsIcons.Warning, null, tint = if (clarity) textLo else bad, size = if (clarity) 48.dp else Ds.space.xxl)
            Text(title, style = if (clarity) Ds.type.title3 else Ds.type.heading, textAlign = TextAlign.Center)
            Text(shown, color = textLo, textAlign = TextAlign.Center, style = if (clarity) Ds.type.subhead else Ds.type.body)
        }
        // The retry button sits outside the merged live region, so it stays a separate focus
        // target and is not part of the announcement.
        if (onRetry != null) {
            DsButton("Try again", onClick = onRetry, modifier = Modifier.padding(top = Ds.space.s), style = DsButtonStyle.Tonal)
        }
    }
}

/**
 * Tappable icon button. Centered; optional violet primary emphasis.
 */
@Composable fun DsIconButton(onClick: () -> Unit, contentDescription: String, modifier: Modifier = Modifier, enabled: Boolean = true, tint: Color = textHi, filled: Boolean = false, text: String? = null, glyph: (@Composable () -> Unit)? = null, icon: ImageVector? = null, autoRepeat: Boolean = false) {
    // A disabled button ignores the caller's tint and uses textLo at 70% alpha.
    val iconTint = if (enabled) tint else textLo.copy(alpha = 0.7f)
    // Modifier order matters: size first, then the optional violet circle fill, then press
    // handling clipped to a circle, then the label, then the optional auto-repeat gesture.
    val base = modifier
        .size(Ds.size.iconButton)
        .then(
            if (filled) Modifier.background(violet.copy(alpha = 0.22f), CircleShape) else Modifier
        )
        .dsPressable(onClick = onClick, enabled = enabled, shape = CircleShape)
        .semantics { this.contentDescription = contentDescription }
        .then(
            // With autoRepeat, holding the button repeats onClick until the finger lifts.
            if (autoRepeat && enabled) Modifier.pointerInput(onClick) {
                // The down is awaited even if already consumed, since dsPressable earlier in the
                // chain may consume it. The first repeat comes after 400 ms and later ones every
                // 80 ms: withTimeoutOrNull returns true when the finger lifts or the gesture
                // cancels, which ends the loop, and null on timeout, which fires onClick. Holding
                // for 600 ms fires onClick at about 400, 480 and 560 ms. Keying pointerInput on
                // onClick restarts the gesture loop when the callback changes.
                awaitEachGesture {
                    awaitFirstDown(requireUnconsumed = false)
                    var wait = 400L
                    while (withTimeoutOrNull(wait) { waitForUpOrCancellation(); true } == null) {
                        onClick(); wait = 80L
                    }
                }
            } else Modifier
        )
    // The single child is centered in the fixed iconButton square.
    Box(base, contentAlignment = Alignment.Center) {
        // The label is already on the button; keep the inner content out of accessibility.
        Box(Modifier.clearAndSetSemantics { }) {
            // Only one content is drawn: icon wins over text, and text wins over glyph. With none
            // of them, the button is an empty circle that still reacts to taps when enabled. A
            // placeholder icon (its art missing) yields to text, else it carries a word.
            when {
                icon != null && (text == null || !DsPhosphor.isPlaceholder(icon)) -> DsGlyph(icon, contentDescription, tint = iconTint)
                text != null -> Text(text, style = Ds.type.title, color = iconTint)
                else -> glyph?.invoke()
            }
        }
    }
}

/**
 * Row with optional leading and trailing slots, a title and an optional subtitle; it becomes
 * pressable only when onClick is given.
 */
@Composable
fun DsListRow(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    emphasized: Boolean = true,
    showChevron: Boolean = false,
    /** Shown in the leading slot when [leading] is not given. */
    icon: (@Composable () -> Unit)? = null,
) {
    // leading wins over icon when both are given.
    val startContent = leading ?: icon
    val endContent = trailing
    // Clarity style renders its own row variant
    if (dsClarity()) {
        // The clarity row receives the already resolved start and end content, not the raw leading
        // and icon.
        ClarityListRow(title, modifier, subtitle, startContent, endContent, onClick, emphasized, showChevron)
        return
    }
    // emphasized is passed in dsPressable's enabled position, so with emphasized false the row
    // draws its title in textLo and the press is disabled as well.
    val rowModifier = modifier
        .fillMaxWidth()
        .let { if (onClick != null) it.dsPressable(onClick, emphasized, pressedScale = 0.985f) else it }

    // The height is at least Ds.size.row, and padding is added after the pressable so the whole
    // padded row is the touch target.
    Row(
        modifier = rowModifier
            .heightIn(min = Ds.size.row)
            .padding(horizontal = Ds.space.s, vertical = Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The leading content gets space.m of gap before the text.
        if (startContent != null) {
            Box(modifier = Modifier.padding(end = Ds.space.m)) { startContent() }
        }
        // The weight makes the text column take all remaining width, which pushes trailing content
        // or the chevron to the end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                style = Ds.type.body,
                color = if (emphasized) textHi else textLo,
            )
            // The subtitle is always textLo, whatever emphasized is.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    style = Ds.type.secondary,
                    color = textLo,
                )
            }
        }
        // Trailing content wins over the chevron.
        if (endContent != null) {
            Box(modifier = Modifier.padding(start = Ds.space.m)) { endContent() }
        } else if (showChevron && onClick != null) {
            // The chevron is drawn only when asked for and the row is clickable.
            DsIcon(
                icon = DsIcons.chevronRight,
                contentDescription = null,
                modifier = Modifier.padding(start = Ds.space.m),
                tint = textLo,
            )
        }
    }
}

/**
 * Centered spinner with an optional caption, restyled when the clarity style is on.
 */
@Composable
fun DsLoading(
    modifier: Modifier = Modifier,
    subtitle: String? = null,
) {
    // The clarity style changes only the spinner's look, not the layout.
    val clarity = dsClarity()
    Column(
        modifier = modifier.fillMaxWidth().padding(Ds.space.xl),
        verticalArrangement = Arrangement.spacedBy(Ds.space.m),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Clarity: a smaller 28dp grey spinner with no visible track.
        if (clarity) {
            CircularProgressIndicator(
                modifier = Modifier.size(28.dp),
                color = textLo,
                strokeWidth = 2.dp,
                trackColor = Color.Transparent,
            )
        } else {
            // Default: a 32dp violet spinner on a line-colored track.
            CircularProgressIndicator(
                modifier = Modifier.size(32.dp),
                color = violet,
                strokeWidth = 3.dp,
                trackColor = line,
            )
        }
        // The caption is drawn only when given, spaced by space.m below the spinner.
        if (subtitle != null) {
            Text(
                text = subtitle,
                style = Ds.type.secondary,
                color = textLo,
            )
        }
    }
}

// ---------------------------------------------------------------------------
// Procedural magnifier icon
// ---------------------------------------------------------------------------

@Composable
fun DsMagnifier(modifier: Modifier = Modifier, color: Color = textLo, size: Dp = Ds.size.icon) {
    // All geometry scales with the smaller side s. At s = 24px the stroke is 2.4px and the ring
    // has radius 7.2px centered at (10.08, 10.08).
    Canvas(modifier = modifier.size(size)) {
        // minDimension keeps the drawing square inside non-square bounds.
        val s = this.size.minDimension
        val stroke = s * 0.1f
        val center = s * 0.42f
        // With center 0.42s and radius 0.3s, the lens spans 0.12s to 0.72s on each axis.
        drawCircle(
            color = color,
            radius = s * 0.3f,
            center = Offset(center, center),
            style = Stroke(width = stroke),
        )
        // The handle starts at 0.64s, just past where the ring crosses the diagonal at about
        // 0.63s, and runs to 0.9s with rounded ends.
        drawLine(
            color = color,
            start = Offset(s * 0.64f, s * 0.64f),
            end = Offset(s * 0.9f, s * 0.9f),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
    }
}

// ---------------------------------------------------------------------------
// Rolling number — animated value tick
// ---------------------------------------------------------------------------

@Composable
fun DsRollNumber(
    value: Int,
    modifier: Modifier = Modifier,
    style: TextStyle = Ds.type.heading,
    format: (Int) -> String = { it.toString() },
) {
    // Each new value slides in from a full height below while the old one slides up and out, both
    // fading. The direction is the same whether the value rises or falls.
    AnimatedContent(
        targetState = value,
        modifier = modifier,
        transitionSpec = {
            (slideInVertically { it } + fadeIn()) togetherWith (slideOutVertically { -it } + fadeOut())
        },
        contentAlignment = Alignment.Center,
        label = "dsRoll",
    ) { animValue ->
        Text(
            text = format(animValue),
            textAlign = TextAlign.Center,
            style = style.merge(dsTabular),
        )
    }
}

/**
 * Single-line pill search field built on DsField, with a search icon and the keyboard's search
 * action.
 */
@Composable
fun DsSearchField(
	value: String,
	onValueChange: (String) -> Unit,
	modifier: Modifier = Modifier,
	placeholder: String? = "Search",
	onSearch: ((String) -> Unit)? = null,
	enabled: Boolean = true,
) {
	// The clarity style gets every argument, onSearch included.
	if (dsClarity()) {
		ClaritySearchField(value, onValueChange, modifier, placeholder, onSearch, enabled)
		return
	}

	// Pressing the IME search key calls onSearch with the current value, and does nothing when
	// onSearch is null. clearable keeps its default true, so a Clear button appears while there is
	// text.
	DsField(
		value = value,
		onValueChange = onValueChange,
		modifier = modifier,
		placeholder = placeholder,
		leadingContent = { DsIcon(DsIcons.search, contentDescription = null, tint = textLo) },
		singleLine = true,
		keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
		keyboardActions = KeyboardActions(onSearch = { onSearch?.invoke(value) }),
		enabled = enabled,
		shape = Ds.shape.pill,
	)
}

/**
 * Headed section whose body can optionally collapse with an animated chevron.
 */
@Composable
fun DsSection(
	title: String,
	modifier: Modifier = Modifier,
	subtitle: String? = null,
	collapsible: Boolean = false,
	initiallyExpanded: Boolean = true,
	content: @Composable ColumnScope.() -> Unit,
) {
	// The clarity style receives every argument, including the collapse settings.
	if (dsClarity()) {
		ClaritySection(title, modifier, subtitle, collapsible, initiallyExpanded, content)
		return
	}

	// A section that can't be collapsed is always expanded.
	var expanded by rememberSaveable("dsSection/$title") { mutableStateOf(initiallyExpanded || !collapsible) }
	// The chevron rotates from 0 to 90 degrees as the section expands.
	val chevron by animateFloatAsState(
		targetValue = if (expanded) 90f else 0f,
		animationSpec = Ds.motion.spatialDefault(),
		label = "dsChev",
	)
	Column(modifier.fillMaxWidth()) {
		// The header always gets space.l of top padding.
		var headerModifier = Modifier.fillMaxWidth().padding(top = Ds.space.l)
		// Only a collapsible header is pressable, with Button role and at least minTouch height; a
		// fixed section's header takes no taps.
		if (collapsible) {
			headerModifier = headerModifier
				.dsPressable({ expanded = !expanded }, role = Role.Button)
				.heightIn(min = Ds.size.minTouch)
		}
		// The header is always marked as a heading, and only a collapsible one reports Expanded or
		// Collapsed.
		Row(
			modifier = headerModifier.semantics {
				heading()
				if (collapsible) {
					stateDescription = if (expanded) "Expanded" else "Collapsed"
				}
			},
			verticalAlignment = Alignment.CenterVertically,
		) {
			// The title column takes the free width, so the chevron sits at the end.
			Column(Modifier.weight(1f).padding(vertical = Ds.space.xs)) {
				Text(title, color = textHi, style = Ds.type.heading)
				if (subtitle != null) {
					Text(
						subtitle,
						modifier = Modifier.padding(top = Ds.space.hair),
						color = textLo,
						style = Ds.type.secondary,
					)
				}
			}
			// The chevron is violet when open and textLo when closed.
			if (collapsible) {
				DsIcon(
					DsIcons.chevronRight,
					contentDescription = null,
					modifier = Modifier.graphicsLayer { rotationZ = chevron }.padding(horizontal = Ds.space.s),
					tint = if (expanded) violet else textLo,
				)
			}
		}
		// A hairline divider at 60% line alpha is drawn under the header whether the body is open
		// or closed.
		Box(
			Modifier
				.fillMaxWidth()
				.height(Ds.border.hair)
				.background(line.copy(alpha = 0.6f), RectangleShape),
		)
		// The body fades and expands in, and fades and shrinks out, with its space collapsing to
		// nothing when closed.
		AnimatedVisibility(
			visible = expanded,
			enter = fadeIn(Ds.motion.effectFast()) + expandVertically(animationSpec = Ds.motion.spatialDefault()),
			exit = fadeOut(Ds.motion.effectExit()) + shrinkVertically(animationSpec = Ds.motion.spatialDefault()),
		) {
			// Content is laid out with space.s of gap below the divider.
			Column(Modifier.padding(top = Ds.space.s)) { content() }
		}
	}
}

private fun rollDigitText(digit: Int): String = digit.toString()

// Digits roll in from below when the value rises and from above when it falls.
private fun rollDigitTransform(scope: AnimatedContentTransitionScope<Int>): ContentTransform {
	// Equal values count as not up. For 4 to 5, up is true: the new digit enters from half a
	// height below and the old one leaves half a height upward; for 5 to 4 the offsets are
	// mirrored.
	val up = scope.targetState > scope.initialState
	// Enter and exit slides share spatialFast, while the fades use effectFast in and effectExit
	// out.
	val motion = Ds.motion
	return (
		slideInVertically(motion.spatialFast()) { if (up) it / 2 else -it / 2 } +
			fadeIn(motion.effectFast())
		) togetherWith (
		slideOutVertically(motion.spatialFast()) { if (up) -it / 2 else it / 2 } +
			fadeOut(motion.effectExit())
		)
}

/**
 * Modal bottom sheet styled with design-system colors and a violet drag handle.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DsSheet(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The clarity style builds its own sheet from the same callback and content.
    if (dsClarity()) {
        ClaritySheet(onDismiss, modifier, content)
        return
    }
    // Skipping the partial state means the sheet opens straight to full height, with no half-open
    // stop.
    val sheetState =
        rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
        )
    // Dismissing by drag, scrim tap or back gesture reports through onDismiss; showing or hiding
    // the sheet is up to the caller.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier,
        sheetState = sheetState,
        shape = Ds.shape.sheetTop,
        containerColor = cardBg,
        contentColor = textHi,
        tonalElevation = 0.dp,
        dragHandle = { BottomSheetDefaults.DragHandle(color = violet) },
    ) {
        // Padding is applied before the navigation-bar and IME insets, so content keeps its xl
        // bottom gap and is also lifted above the system bar and the keyboard.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Ds.space.l)
                    .padding(bottom = Ds.space.xl)
                    .navigationBarsPadding()
                    .imePadding(),
        ) { content() }
    }
}

/**
 * Skeleton loader: a stack of [count] rounded bars of uniform [height], each a violet
 * gradient sweeping left→right on a staggered loop.
 *
 * @param count how many bars to draw.
 * @param height bar height [dp].
 * @param fractions per-bar widths (0..1); null → all bars full-width (last 0.6 if multiple).
 * @param modifier layout modifier.
 */
@Composable
fun DsShimmer(
    modifier: Modifier = Modifier,
    lines: Int = 3,
    height: Dp = 16.dp,
    widths: List<Float>? = null,
) {
    // The clarity style gets the same line count, height and widths.
    if (dsClarity()) {
        ClarityShimmer(modifier, lines, height, widths)
        return
    }
    // A calm motion setting skips creating the infinite transition entirely.
    val calm = Ds.motion.calm
    // Calm → static bars with no gradient animation at all.
    val progress =
        if (!calm) {
            // progress runs from 0 to 1 on the loop spec and repeats without end.
            rememberInfiniteTransition(label = "dsShimmer").animateFloat(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = Ds.motion.loop(),
                label = "t",
            )
        } else {
            null
        }
    // The bars are replaced in accessibility by one "Loading" description.
    Column(
        modifier = modifier.fillMaxWidth().clearAndSetSemantics { contentDescription = "Loading" },
        verticalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        repeat(lines) { index ->
            val frac =
                widths?.getOrNull(index)
                    ?: when {
                        // Only the last bar is shortened, and only when there are several bars. A
                        // single bar stays full width. A lines of zero or less draws no bars.
                        index == lines - 1 && lines > 1 -> 0.6f
                        else -> 1f
                    }
            // The clip comes before drawBehind, so the gradient is confined to the rounded bar.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth(frac)
                        .height(height)
                        .clip(Ds.shape.small)
                        .drawBehind {
                            // progress is read inside the draw block, so each animation frame only
                            // redraws and does not recompose.
                            if (progress == null) {
                                drawRect(color = line.copy(alpha = 0.45f))
                            } else {
                                // Each bar lags the previous one by 0.12 of a cycle. from runs
                                // from -1 to 2, and the gradient is one bar wide, so its violet
                                // middle sits at startX + width/2 and lies on the bar only while
                                // phase is between 1/6 and 1/2. At progress 0.3 for bar 0, from is
                                // -0.1 and the violet center is at 0.4 of the width.
                                val phase = (index * 0.12f + progress.value) % 1f
                                val from = phase * 3f - 1f
                                val startX = size.width * from
                                drawRect(
                                    brush =
                                        Brush.horizontalGradient(
                                            colors =
                                                listOf(
                                                    line.copy(alpha = 0.45f),
                                                    violet.copy(alpha = 0.28f),
                                                    line.copy(alpha = 0.45f),
                                                ),
                                            startX = startX,
                                            endX = size.width + startX,
                                        ),
                                )
                            }
                        },
            )
        }
    }
}

/**
 * Slider row: a label + live value header above a Material 3 [Slider].
 *
 * @param label human label shown above the value (e.g. "Text size").
 * @param value current slider value.
 * @param onValueChange live drag value callback.
 * @param valueText pre-formatted value string shown on the right (e.g. "120%"); also the
 *   slider's state description.
 * @param valueRange allowed range.
 * @param steps discrete snap steps (0 = continuous).
 * @param onValueChangeFinished called when a drag ends.
 * @param enabled mirrors the M3 slider `enabled`.
 */
@Composable
fun DsSliderRow(
    label: String,
    value: Float,
    onValueChange: (Float) -> Unit,
    valueText: String,
    modifier: Modifier = Modifier,
    range: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
    enabled: Boolean = true,
) {
    // A header row with the label and the formatted value sits above a full-width slider.
    Column(modifier = modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = label,
                modifier = Modifier.weight(1f).padding(end = Ds.space.s),
                style = Ds.type.body,
            )
            // The value text is violet and right-aligned by the weighted label.
            Text(
                text = valueText,
                color = violet,
                style = Ds.type.label.merge(dsTabular),
            )
        }
        // valueText is also the slider's state description, so screen readers speak the formatted
        // text rather than the raw float. Ticks appear only when steps is above zero.
        Slider(
            value = value,
            onValueChange = onValueChange,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .semantics { stateDescription = valueText },
            enabled = enabled,
            valueRange = range,
            steps = steps,
            onValueChangeFinished = onValueChangeFinished,
            colors =
                SliderDefaults.colors(
                    thumbColor = violet,
                    activeTrackColor = violet,
                    activeTickColor = ink,
                    inactiveTrackColor = line,
                    inactiveTickColor = textLo,
                ),
        )
    }
}

/**
 * Title bar with an optional back button and trailing action slot.
 */
@Composable
fun DsTopBar(
    title: String,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The clarity style receives the same back callback and actions.
    if (dsClarity()) {
        ClarityTopBar(title, modifier, onBack, actions)
        return
    }
    // The bar is at least one row tall with small horizontal padding.
    Row(
        modifier
            .fillMaxWidth()
            .heightIn(min = Ds.size.row)
            .padding(horizontal = Ds.space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The back button appears only when onBack is given.
        if (onBack != null) {
            DsIconButton(onClick = onBack, icon = DsIcons.back, contentDescription = "Back")
        }
        // The title's weight pushes the actions to the end. Its start padding is narrower beside a
        // back button (space.s) than without one (space.m).
        Text(
            title,
            style = Ds.type.title,
            modifier = Modifier
                .weight(1f)
                .padding(
                    horizontal = if (onBack != null) Ds.space.s else Ds.space.m,
                    vertical = Ds.space.s,
                )
                .semantics { heading() },
        )
        // Actions run in this Row's scope, after the title.
        actions()
    }
}

/**
 * Fades the horizontal edges that still have content scrolled off them. The offscreen layer keeps
 * the DstIn mask confined to this content.
 */
fun Modifier.dsEdgeFade(state: ScrollState, width: Dp = 20.dp): Modifier =
    graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
        .drawWithContent {
            // Content is drawn first, so the masks below multiply its alpha; DstIn keeps the
            // destination where the gradient is opaque and removes it where the gradient is
            // transparent.
            drawContent()
            // At the default 20dp on a density-2 screen, w is 40px.
            val w = width.toPx()
            // The left fade appears only when content lies before the current position; it goes
            // from fully hidden at x = 0 to fully shown at w.
            if (state.canScrollBackward) {
                drawRect(
                    brush = Brush.horizontalGradient(listOf(Color.Transparent, Color.Black), startX = 0f, endX = w),
                    size = Size(w, size.height),
                    blendMode = BlendMode.DstIn,
                )
            }
            // The right fade mirrors it over the last w pixels, only while more content lies
            // ahead.
            if (state.canScrollForward) {
                drawRect(
                    brush = Brush.horizontalGradient(
                        listOf(Color.Black, Color.Transparent),
                        startX = size.width - w,
                        endX = size.width,
                    ),
                    topLeft = Offset(size.width - w, 0f),
                    size = Size(w, size.height),
                    blendMode = BlendMode.DstIn,
                )
            }
        }

/** The fill of a field face; the clarity style swaps between two fixed shades instead of fading. */
private fun dsFieldFill(strength: Float): Color =
    if (dsClarity()) {
        // In clarity the strengths used above map as follows: the disabled 0.3 gets raisedHigh,
        // while 0.55 and 0.75 both get cardBg.
        if (strength < 0.5f) Look.p.raisedHigh else cardBg
    } else {
        // Otherwise strength becomes cardBg's alpha, so a focused field (0.75) is more opaque than
        // an unfocused one (0.55).
        cardBg.copy(alpha = strength)
    }

/**
 * Clickable surface that shrinks slightly to [pressedScale] while pressed; [label] names the
 * click for accessibility, [contentDescription] and [selected] describe the surface.
 */
fun Modifier.dsPressable(
    onClick: () -> Unit,
    enabled: Boolean = true,
    shape: Shape = Ds.shape.medium,
    role: Role? = Role.Button,
    label: String? = null,
    pressedScale: Float = Ds.motion.pressScale,
    onLongClick: (() -> Unit)? = null,
    onLongClickLabel: String? = null,
    contentDescription: String? = null,
    selected: Boolean? = null,
): Modifier = composed {
    // With neither contentDescription nor selected given, no semantics node is added.
    val described = if (contentDescription == null && selected == null) Modifier else Modifier.semantics {
        // Each property is set only when its argument is non-null, so one can be given without the
        // other.
        if (contentDescription != null) this.contentDescription = contentDescription
        if (selected != null) this.selected = selected
    }
    // The remaining arguments go to DsPressableLambda, and the function it returns is applied to
    // the described modifier, which becomes this element's replacement.
    DsPressableLambda(onClick, enabled, shape, role, label, pressedScale, onLongClick, onLongClickLabel)(described)
}
