/*
 * Provides Compose overlay pieces: a top status banner with a host that shows and auto-dismisses
 * messages, a modal bottom sheet with a header strip, a shared text-action button, and a modifier
 * that shrinks the screen behind an open sheet. A caller keeps a DsBannerState from
 * rememberDsBannerState and passes it to DsBannerHost. The host reads state.current, draws it with
 * DsBanner, and calls state.dismiss when the timer runs out or the action is tapped. DsBanner and
 * DsSheetHeader both draw their actions with DsTextAction, and dsScaleBehindSheet is driven by the
 * same open flag as the sheet.
 */
package `fun`.harshit.core.ds

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * A transient, non-blocking status banner: a leading icon tinted by [kind], the
 * text, and an optional text action. Announced politely to accessibility services.
 */
@Composable
fun DsBanner(
    text: String,
    modifier: Modifier = Modifier,
    kind: DsBannerKind = DsBannerKind.Info,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    // Picks an icon and a tint for each kind. Warning and Error use the same icon and differ only
    // in tint, so an Error with Phosphor icons on gives the filled warningCircle tinted Bad.
    val (accent, fg) = when (kind) {
        DsBannerKind.Info -> (if (dsPhosphorIcons()) DsPhosphor.info.fill else DsIcons.Info) to Violet
        DsBannerKind.Success -> (if (dsPhosphorIcons()) DsPhosphor.checkCircle.fill else DsIcons.Check) to Ok
        DsBannerKind.Warning -> (if (dsPhosphorIcons()) DsPhosphor.warningCircle.fill else DsIcons.Warning) to Amber
        DsBannerKind.Error -> (if (dsPhosphorIcons()) DsPhosphor.warningCircle.fill else DsIcons.Warning) to Bad
    }

    // Modifier order matters here: clip comes before background so the fill takes the pill shape,
    // and padding comes after background so the inset sits inside the coloured area. The minimum
    // height keeps the banner at least one touch target tall.
    Row(
        modifier = modifier
            .widthIn(max = 480.dp)
            .dsElevation(level = 2, shape = Ds.shape.pill)
            .clip(Ds.shape.pill)
            .background(Ds.surface.cell(1))
            .heightIn(min = Ds.size.minTouch)
            .padding(horizontal = Ds.space.l, vertical = Ds.space.s)
            .semantics(mergeDescendants = true) {
                // Because descendants are merged, the icon, text and action form one node that is
                // announced after current speech whenever it changes.
                liveRegion = LiveRegionMode.Polite
            },
        horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no description of its own because the merged text already carries the
        // meaning.
        DsIcon(accent, contentDescription = null, tint = fg)
        Text(
            text = text,
            style = Ds.type.subhead,
            color = TextHi,
            modifier = Modifier.weight(1f, fill = false),
        )
        // The action is drawn only when both the label and the callback are present. Either one
        // alone shows nothing.
        if (actionLabel != null && onAction != null) {
            DsTextAction(text = actionLabel, onClick = onAction, emphasized = true)
        }
    }
}

/**
 * Top-anchored host that auto-dismisses the current [DsBannerState.current] after
 * its [DsBannerMessage.durationMs].
 */
@Composable
fun DsBannerHost(state: DsBannerState, modifier: Modifier = Modifier) {
    val current = state.current
    // Keeps the last message so the exit animation still has content to draw.
    var shown by remember { mutableStateOf<DsBannerMessage?>(null) }
    // This is assigned during composition and only when a message exists, so a null current leaves
    // the previous message in place.
    if (current != null) shown = current
    // Keyed on the message id. A new message cancels the old timer and starts a fresh one, and
    // null cancels without starting one. For example, if A (3000 ms) is replaced by B after 1000
    // ms, A's coroutine is cancelled and B gets its full duration.
    LaunchedEffect(current?.id) {
        if (current != null) {
            delay(current.durationMs)
            // Only auto-hide if the same message is still current.
            if (state.current?.id == current.id) state.dismiss()
        }
    }

    // statusBarsPadding keeps the banner below the status bar, and TopCenter keeps the
    // width-capped banner centred.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(start = Ds.space.l, top = Ds.space.s, end = Ds.space.l),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Visibility follows current, while the content follows shown. The offset -it starts and
        // ends the slide one full banner height above its resting place.
        AnimatedVisibility(
            visible = current != null,
            enter = slideInVertically(animationSpec = Ds.motion.springStandard()) { -it } + fadeIn(Ds.motion.fadeIn()),
            exit = slideOutVertically(animationSpec = Ds.motion.springStandard()) { -it } + fadeOut(Ds.motion.fadeOut()),
        ) {
            // shown is null only before the first message arrives.
            shown?.let {
                DsBanner(
                    text = it.text,
                    kind = it.kind,
                    actionLabel = it.actionLabel,
                    onAction = {
                        it.onAction?.invoke()
                        state.dismiss()
                    },
                )
            }
        }
    }
}

/**
 * A modal bottom sheet shell without a grabber. The partially expanded detent is
 * skipped unless [detents] allow it, and every change to a visible detent plays a
 * segment haptic tick. The scrim uses the look's colour when it sets one, else a
 * black dim that is stronger in dark looks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DsDetentSheet(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    detents: Set<DsDetent> = setOf(DsDetent.Medium, DsDetent.Large),
    content: @Composable ColumnScope.() -> Unit,
) {
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = DsDetents.skipPartial(DsDetents.normalised(detents)),
    )

    val view = LocalView.current
    // Starts at the initial value, so opening the sheet does not tick on the first composition.
    var last by remember { mutableStateOf(sheetState.currentValue) }
    // Restarts on each value change. The comparison with last skips the first run, and Hidden is
    // excluded so closing the sheet gives no tick.
    LaunchedEffect(sheetState.currentValue) {
        if (sheetState.currentValue != last) {
            last = sheetState.currentValue
            if (sheetState.currentValue != SheetValue.Hidden) DsHaptic.segmentTick(view)
        }
    }
    val scrimToken = Look.p.fx.scrim
    // A set scrim token wins. Otherwise the fallback is black at 0.6 alpha when the dark flag is
    // set and 0.4 when it is not.
    val scrimColor = if (scrimToken != null) {
        Color(scrimToken)
    } else {
        Color.Black.copy(alpha = if (Look.p.dark) 0.6f else 0.4f)
    }

    // tonalElevation 0 keeps the container exactly page(1). The empty dragHandle lambda draws
    // nothing in the grabber slot.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier,
        sheetState = sheetState,
        shape = Ds.cshape.sheetTop,
        containerColor = Ds.surface.page(1),
        contentColor = TextHi,
        tonalElevation = 0.dp,
        scrimColor = scrimColor,
        dragHandle = {},
    ) {
        // Tells nested content it sits on surface level 1, matching the sheet's page(1) container.
        CompositionLocalProvider(LocalDsSurfaceLevel provides 1) {
            // The bottom spacing, then the IME inset, then the navigation bar inset stack up, so
            // the last content stays above the keyboard and the system bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = Ds.space.xl)
                    .imePadding()
                    .navigationBarsPadding(),
            ) { content() }
        }
    }
}

/**
 * The sheet header strip: a centred single-line title with optional Cancel/Done
 * actions drawn as [DsTextAction]s.
 */
@Composable
fun DsSheetHeader(
    title: String,
    modifier: Modifier = Modifier,
    onCancel: (() -> Unit)? = null,
    onDone: (() -> Unit)? = null,
    cancelLabel: String = "Cancel",
    doneLabel: String = "Done",
    doneEnabled: Boolean = true,
) {
    // A Box overlays three slots: Cancel pinned to the start, the title in the centre, and Done
    // pinned to the end.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .padding(horizontal = Ds.space.s),
    ) {
        if (onCancel != null) {
            DsTextAction(text = cancelLabel, onClick = onCancel, modifier = Modifier.align(Alignment.CenterStart))
        }
        // The 88 dp side padding reserves room on both sides so the centred title cannot run under
        // either action. Past that width it is cut to one line.
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 88.dp)
                .semantics { heading() },
            style = Ds.type.headline,
            color = TextHi,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
        // doneEnabled only affects Done. Cancel is always enabled when shown.
        if (onDone != null) {
            DsTextAction(text = doneLabel, onClick = onDone, enabled = doneEnabled, emphasized = true, modifier = Modifier.align(Alignment.CenterEnd))
        }
    }
}

/**
 * A text action (Cancel/Done/inline link) with a minimum touch-target size. It is
 * drawn in [color] when enabled, dimmed otherwise, and bolder when [emphasized].
 */
@Composable
fun DsTextAction(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    emphasized: Boolean = false,
    color: Color = Violet,
) {
    // The minimum sizes come before dsPressable, so the pressable area is at least one touch
    // target each way. The padding is applied inside it.
    Box(
        modifier = modifier
            .heightIn(min = Ds.size.minTouch)
            .widthIn(min = Ds.size.minTouch)
            .dsPressable(
                onClick = onClick,
                enabled = enabled,
                shape = Ds.shape.pill,
                role = Role.Button,
            )
            .padding(horizontal = Ds.space.m),
        contentAlignment = Alignment.Center,
    ) {
        // When disabled, TextLo replaces any given colour. A null weight keeps the style's own
        // weight when not emphasized.
        Text(
            text = text,
            style = if (emphasized) Ds.type.headline else Ds.type.bodyL,
            color = if (enabled) color else TextLo,
            fontWeight = if (emphasized) FontWeight.SemiBold else null,
        )
    }
}

/**
 * Scales the layer behind an open detent sheet to `0.94` with a spring.
 *
 * The scale is applied with `graphicsLayer`, a draw-time transform: the wrapped
 * layout keeps its natural size and only the drawing is scaled.
 *
 * With calm motion the scale stays at 1f.
 */
fun Modifier.dsScaleBehindSheet(sheetOpen: Boolean): Modifier = composed {
    // Calm motion pins the target at 1, so the layer never shrinks.
    val target = if (sheetOpen && !Ds.motion.calm) 0.94f else 1f
    // Each target change animates from the current scale, so reopening while closing reverses
    // smoothly instead of jumping.
    val scale by animateFloatAsState(
        targetValue = target,
        animationSpec = Ds.motion.springSheet(),
        label = "ds-behind-sheet",
    )
    // Both axes use the same value, so the content shrinks evenly about the layer's centre.
    Modifier.graphicsLayer {
        scaleX = scale
        scaleY = scale
    }
}

/** Remembers a [DsBannerState] across recompositions. */
@Composable
fun rememberDsBannerState(): DsBannerState = remember { DsBannerState() }
