/*
 * Supplies Compose animation helpers for dialogs, content swaps, tab pages and list items, with
 * timing specs read from Ds.motion and animation skipped when Ds.motion.reduced is set. Two
 * composition locals carry shared state: dsItems sets LocalEntranceKey to each item's key, and
 * DsTabSlide turns on LocalSkipEntrance for a page that slides in. dsEnterOnce reads both locals
 * and EntranceSeen, plays its rise-and-fade only when nothing says to skip, and marks the key in
 * EntranceSeen once the animation finishes. DsDialogStack applies dsDialogEnter to its dialog.
 */
package `fun`.harshit.core.ds

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.delay

/** When true, [dsEnterOnce] shows its content at once without animating. */
val LocalSkipEntrance = compositionLocalOf { false }

/** Key under which [dsEnterOnce] remembers that an entrance was already played. */
val LocalEntranceKey = compositionLocalOf { "" }

/**
 * Returns the same LocalEntranceKey object under a second name; without the JvmName both
 * properties would compile to a getter named getLocalEntranceKey and clash on the JVM.
 */
@get:JvmName("getEntranceKeyAlias")
val localEntranceKey get() = LocalEntranceKey

// ── purpose-built animations ──

/** Scale from 0.92 to 1 and fade in when the dialog first appears. */
fun Modifier.dsDialogEnter(): Modifier = composed {
    // Starting at 1 under reduced motion makes the effect below skip the animation, so the dialog
    // appears at full size and opacity.
    val anim = remember { Animatable(if (Ds.motion.reduced) 1f else 0f) }
    LaunchedEffect(Unit) {
        if (anim.value < 1f) anim.animateTo(1f, Ds.motion.spatialDefault())
    }
    graphicsLayer {
        val t = anim.value
        // Maps progress onto scale: t=0 gives 0.92, t=1 gives 1.0, and an overshoot is capped at
        // t=1.05, giving 1.004.
        val scale = t.coerceIn(0f, 1.05f) * 0.08f + 0.92f
        scaleX = scale
        scaleY = scale
        // Alpha is clamped separately because any overshoot above 1 is not a valid opacity.
        alpha = t.coerceIn(0f, 1f)
    }
}

/** Alert dialog with a title, an optional body and content, and a column of buttons. */
@Composable
fun DsDialogStack(
    title: String,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    body: String? = null,
    content: (@Composable ColumnScope.() -> Unit)? = null,
    buttons: @Composable ColumnScope.() -> Unit,
) {
    // The confirm slot is left empty because every button is placed in the column inside the text
    // slot.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        modifier = modifier.dsDialogEnter(),
        title = { Text(title, style = Ds.type.title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Ds.space.m)) {
                if (body != null) {
                    Text(body, color = textLo, style = Ds.type.body)
                }
                content?.invoke(this)
                Column(Modifier.fillMaxWidthB(), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                    buttons()
                }
            }
        },
        shape = MaterialTheme.shapes.extraLarge,
        containerColor = cardBg,
        titleContentColor = textHi,
        textContentColor = textLo,
    )
}

/** Skeleton ⇄ content swap. */
@Composable
fun <T> DsLoadSwap(
    state: T?,
    modifier: Modifier = Modifier,
    skeleton: @Composable () -> Unit = {},
    content: @Composable (T) -> Unit,
) {
    // Passes all arguments straight through to LoadSwap4c.
    LoadSwap4c(state, modifier, skeleton, content)
}

/** Cross-fades between states, animating the size change. */
@Composable
fun <T> DsStateSwap(
    state: T,
    modifier: Modifier = Modifier,
    content: @Composable (T) -> Unit,
) {
    // With clip=false, content is not cut off while the container animates to the new state's
    // size.
    AnimatedContent(
        targetState = state,
        modifier = modifier,
        transitionSpec = {
            (fadeIn(Ds.motion.effectDefault()) togetherWith fadeOut(Ds.motion.effectFast())) using
                SizeTransform(clip = false) { _, _ -> Ds.motion.spatialDefault() }
        },
        label = "dsStateSwap",
    ) { target ->
        Column(Modifier.fillMaxWidth()) {
            content(target)
        }
    }
}

/** Slides pages horizontally in the direction given by their index. */
@Composable
fun <T> DsTabSlide(
    state: T,
    index: (T) -> Int,
    modifier: Modifier = Modifier,
    content: @Composable (T) -> Unit,
) {
    AnimatedContent(
        targetState = state,
        modifier = modifier,
        transitionSpec = {
            val direction = if (index(targetState) >= index(initialState)) 1 else -1
            val enter = slideInHorizontally(Ds.motion.spatialPage()) { width -> width / 5 * direction } +
                fadeIn(Ds.motion.effectDefault())
            val exit = slideOutHorizontally(Ds.motion.spatialPage()) { width -> -width / 5 * direction } +
                fadeOut(Ds.motion.effectExit())
            enter togetherWith exit
        },
        label = "dsTabSlide",
    ) { page ->
        // A page that slides in skips the entrance animations of its children.
        val entering = remember { transition.currentState == EnterExitState.PreEnter }
        // The flag is remembered once, at first composition, so it stays set after the transition
        // settles. It is ORed with the outer value so a skip set higher up still applies.
        CompositionLocalProvider(LocalSkipEntrance provides (LocalSkipEntrance.current || entering)) {
            content(page)
        }
    }
}

// ── working helpers ──

/** Fades in and rises once per entrance key; skipped when reduced, on saver or already seen. */
fun Modifier.dsEnterOnce(
    rise: Dp = Ds.space.l,
    delayMs: Long = 0L,
    slow: Boolean = true,
    skipOnSaver: Boolean = false,
): Modifier = composed {
    val id = LocalEntranceKey.current
    val skipAll = LocalSkipEntrance.current
    // Computed once per element, so later changes to the locals or to EntranceSeen do not restart
    // or cancel an entrance already in progress.
    val skip = remember {
        skipAll || Ds.motion.reduced || (skipOnSaver && Ds.motion.saver) || EntranceSeen.has(id)
    }
    val anim = remember { Animatable(if (skip) 1f else 0f) }
    // Converts the rise to pixels with the current density, because graphicsLayer translation is
    // in pixels.
    val risePx = with(LocalDensity.current) { rise.toPx() }
    LaunchedEffect(Unit) {
        if (skip) return@LaunchedEffect
        if (delayMs > 0L) delay(delayMs)
        anim.animateTo(1f, if (slow) Ds.motion.spatialSlow() else Ds.motion.spatialDefault())
        // This line is reached only after animateTo completes, so an entrance cancelled when the
        // element leaves composition is not marked and will play again next time.
        EntranceSeen.mark(id)
    }
    graphicsLayer {
        val t = anim.value
        alpha = t.coerceIn(0f, 1f)
        // At t=0 the element sits risePx below its place, at t=0.5 half that, and at t=1 it is in
        // place.
        translationY = (1f - t.coerceAtMost(1f)) * risePx
    }
}

/** Animates item placement and fades unless motion is reduced. */
fun LazyItemScope.dsItem(modifier: Modifier = Modifier): Modifier {
    val motion = Ds.motion
    // Under reduced motion the modifier is returned unchanged, so items jump into place without
    // animation.
    if (motion.reduced) return modifier
    return modifier.animateItem(
        fadeInSpec = motion.effectDefault(),
        placementSpec = motion.spatialDefault(),
        fadeOutSpec = motion.effectFast(),
    )
}

/** Keyed items whose entrance key is the item key. */
fun <T> LazyListScope.dsItems(
    list: List<T>,
    key: (T) -> Any,
    itemContent: @Composable LazyItemScope.(T) -> Unit,
) {
    // Each key serves both as the lazy list key and, converted to a string, as the entrance key.
    // Keys must therefore be unique within the list, because the lazy list requires unique keys.
    items(list, key = key) { item ->
        CompositionLocalProvider(LocalEntranceKey provides key(item).toString()) {
            Box(dsItem()) {
                itemContent(item)
            }
        }
    }
}

/**
 * Appends fillMaxWidth after any modifiers already in the chain.
 */
fun Modifier.fillMaxWidthB(): Modifier = this.then(Modifier.fillMaxWidth())
