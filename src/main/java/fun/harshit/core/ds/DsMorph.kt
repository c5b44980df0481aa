/*
 * Expands full-screen dialog content out of a source rect and collapses it back, driven by one
 * `Animatable` that runs from 0 (the source rect) to 1 (the full screen). The layout modifier
 * interpolates the box's size and offset from that value, the graphics layer rounds and clips its
 * corners, the draw step paints the fill and a fading outline, and the scrim's alpha follows the
 * same value. The scrim tap, the dialog dismiss request, the close button and a completed back
 * swipe all set the same `closing` flag. An effect keyed on that flag runs the progress back to 0
 * and then calls `onClosed`. Predictive back progress is kept in its own state and changes only
 * scale and alpha, never geometry.
 */
package `fun`.harshit.core.ds

import androidx.activity.compose.PredictiveBackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellationException

/**
 * Full-screen content shown in a dialog that **morphs** out of (or back into) the rect [from].
 * Behind it a scrim darkens up to [dim] while the screen grows in via the spatial spring; its
 * corners shrink from the large radius to square as it opens, and predictive back scales and
 * fades the screen before committing the close.
 *
 * When [onClosed] fires, the close morph has completed and the caller should dispose the screen.
 *
 * @param from the rect the screen grows out of and shrinks back into.
 * @param onClosed invoked after the close (back / close button / scrim tap) morph completes.
 * @param dim backdrop scrim alpha behind the morphing screen.
 */
@Composable
fun DsMorphScreen(
    from: Rect,
    onClosed: () -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    actions: (@Composable RowScope.() -> Unit)? = null,
    dim: Float = 0.62f,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Read only inside layout and draw lambdas, so each frame of the animation repeats only those
    // phases and causes no recomposition.
    val progress = remember { Animatable(0f) }
    // Holds the back gesture's 0..1 progress while a swipe is in flight, and is reset to 0 whether
    // the swipe commits or is cancelled.
    val back = remember { mutableFloatStateOf(0f) }
    // Never set back to false, so the close runs at most once and the back handler stays disabled
    // afterwards.
    var closing by remember { mutableStateOf(false) }

    // Runs once on entry. If `closing` flips mid-open, the `animateTo(0f)` below cancels this
    // animation, because `Animatable` allows one animation at a time.
    LaunchedEffect(Unit) { progress.animateTo(1f, Ds.motion.spatialSlow()) }
    LaunchedEffect(closing) {
        if (closing) {
            progress.animateTo(0f, Ds.motion.spatialDefault())
            // Reached only after the reverse animation finishes, so if the coroutine is cancelled
            // first, `onClosed` is not called.
            onClosed()
        }
    }

    // Both properties are turned off so the window can span the whole screen, system bar areas
    // included; the inset padding further down keeps the content clear of the bars.
    Dialog(
        onDismissRequest = { closing = true },
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        // Predictive back: drive the reversed morph; commit on full swipe.
        PredictiveBackHandler(enabled = !closing) { events ->
            try {
                // `collect` returns normally only when the gesture commits, and a cancelled swipe
                // throws instead.
                events.collect { e -> back.floatValue = e.progress }
                // Clearing the value first returns scale and alpha to 1 while the geometric close
                // morph plays.
                back.floatValue = 0f
                closing = true
            } catch (e: CancellationException) {
                // Restores the screen after an abandoned swipe, and the rethrow keeps the
                // cancellation visible to the handler.
                back.floatValue = 0f
                throw e
            }
        }

        BoxWithConstraints(
            modifier = modifier.fillMaxSize().semantics {
                contentDescription = title ?: "Full screen card"
            },
        ) {
            val density = LocalDensity.current
            // Window pixel bounds; these are the size the morph grows to at progress 1.
            val fullW = constraints.maxWidth
            val fullH = constraints.maxHeight
            val radiusPx = with(density) { Ds.radius.large.toPx() }
            val hairPx = with(density) { Ds.border.hair.toPx() }

            // Scrim behind darkens what lies below; tapping it closes the screen.
            Box(
                Modifier
                    .fillMaxSize()
                    .drawBehind {
                        // With the default dim, progress 0.5 gives a scrim alpha of 0.5 × 0.62 =
                        // 0.31.
                        drawRect(Color.Black.copy(alpha = progress.value.coerceIn(0f, 1f) * dim))
                    }
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { closing = true },
            )

            // This root morphs itself from the source rect to the full screen.
            Box(
                modifier = Modifier
                    .layout { measurable, constraints ->
                        val p = progress.value.coerceIn(0f, 1f)
                        // Example: with a `from.width` of 200, `fullW` 1080 and p = 0.5, the width
                        // is 200 + 880 × 0.5 = 640 px. The floor of 1 keeps the size positive even
                        // when `from` is empty.
                        val width = mix(from.width, fullW.toFloat(), p).roundToInt().coerceAtLeast(1)
                        val height = mix(from.height, fullH.toFloat(), p).roundToInt().coerceAtLeast(1)
                        // Fixed constraints force the child to the interpolated size, whatever the
                        // parent offers.
                        val placeable = measurable.measure(Constraints.fixed(width, height))
                        // Reports the full size to the parent and shifts the child by the
                        // interpolated top-left, which reaches (0, 0) at p = 1. `from` is
                        // therefore taken in this dialog's coordinate space.
                        layout(constraints.maxWidth, constraints.maxHeight) {
                            placeable.place(
                                mix(from.left, 0f, p).roundToInt(),
                                mix(from.top, 0f, p).roundToInt(),
                            )
                        }
                    }
                    .graphicsLayer {
                        val p = progress.value.coerceIn(0f, 1f)
                        val b = back.floatValue
                        // Linear shrink: at p = 0.5 the radius is half of `radiusPx`, and at p = 1
                        // the corners are square.
                        shape = RoundedCornerShape((1f - p) * radiusPx)
                        clip = true
                        // A full swipe (b = 1) gives scale 0.92 and alpha 0.7. Scaling pivots on
                        // the layer's default centre origin.
                        val scale = 1f - 0.08f * b
                        scaleX = scale
                        scaleY = scale
                        alpha = 1f - b * 0.3f
                    }
                    .drawBehind {
                        val p = progress.value.coerceIn(0f, 1f)
                        drawRect(Ink)
                        val inv = 1f - p
                        // The outline fades and tightens with the corners. At p = 0.4 its alpha is
                        // 0.45 × 0.6 = 0.27 and its radius is 0.6 × `radiusPx`.
                        val corner = radiusPx * inv
                        drawRoundRect(
                            color = Violet.copy(alpha = 0.45f * inv),
                            cornerRadius = CornerRadius(corner, corner),
                            style = Stroke(width = hairPx),
                        )
                    },
            ) {
                // Content is laid out at full size and clipped by the morphing parent; it fades in late.
                Column(
                    Modifier
                        .layout { measurable, constraints ->
                            val placeable = measurable.measure(Constraints.fixed(fullW, fullH))
                            // Reports the parent's interpolated size while the child keeps the
                            // full window size. The content therefore never reflows during the
                            // morph; the parent's clip simply crops it.
                            layout(constraints.maxWidth, constraints.maxHeight) {
                                placeable.place(0, 0)
                            }
                        }
                        .graphicsLayer {
                            // Stays at 0 until p = 0.25, then rises linearly; for example p =
                            // 0.625 gives (0.375 / 0.75) = 0.5, and p = 1 gives 1.
                            alpha = ((progress.value - 0.25f) / 0.75f).coerceIn(0f, 1f)
                        }
                        .windowInsetsPadding(WindowInsets.safeDrawing),
                ) {
                    // The header appears only when there is something to put in it. With actions
                    // but no title, an empty `Text` still fills the weighted space and pushes the
                    // actions to the end.
                    if (title != null || actions != null) {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = Ds.space.l),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = title ?: "",
                                modifier = Modifier.weight(1f),
                                style = Ds.type.heading,
                            )
                            // Called with the `Row` as receiver, so actions lay out inline after
                            // the title.
                            actions?.invoke(this)
                        }
                    }
                    // The weight gives the scroll area all the height left below the header, which
                    // anchors the close button to the screen bottom.
                    Box(Modifier.weight(1f).fillMaxWidth()) {
                        // The extra bottom padding (`xl` plus a minimum touch size) lets the last
                        // content scroll above the overlaid close button.
                        Column(
                            Modifier
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState())
                                .padding(
                                    start = Ds.space.l,
                                    top = Ds.space.s,
                                    end = Ds.space.l,
                                    bottom = Ds.space.xl + Ds.size.minTouch,
                                ),
                        ) { content() }

                        // explicit close button (a11y path; back gesture also works)
                        Box(
                            Modifier
                                .align(Alignment.BottomCenter)
                                .padding(Ds.space.l)
                                .background(Ink, Ds.shape.pill),
                        ) {
                            DsButton(
                                text = "Close",
                                onClick = { closing = true },
                                style = DsButtonStyle.Tonal,
                                icon = DsIcons.Close,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Linear interpolation with no clamping: t = 0 yields a and t = 1 yields b. Callers pass the
 * progress already clamped to 0..1.
 */
private fun mix(a: Float, b: Float, t: Float): Float = a + (b - a) * t
