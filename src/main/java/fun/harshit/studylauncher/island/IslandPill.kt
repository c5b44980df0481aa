package `fun`.harshit.studylauncher.island

import android.os.SystemClock
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsHaptic
import `fun`.harshit.core.ds.Look
import `fun`.harshit.core.ds.islandAppear
import `fun`.harshit.core.ds.islandLeave
import `fun`.harshit.core.suite.IslandAction
import `fun`.harshit.core.suite.IslandActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The island as drawn in the overlay window: a black pill that morphs between the four
 * [IslandState] sizes, shows the activity the controller picked, takes the gestures in
 * [islandPillGestures] and reports where it landed through [onPlaced] so the window can follow.
 */
@Composable
internal fun IslandPill(ui: IslandUi, callbacks: IslandCallbacks, onPlaced: (IslandPlaced) -> Unit) {
    val view = LocalView.current
    val density = LocalDensity.current
    val dpx = density.density
    val scope = rememberCoroutineScope()
    val sizes = remember(ui.sizes, density.fontScale) { ui.sizes.grown(density.fontScale) }
    val latestUi = rememberUpdatedState(ui)
    val latestCb = rememberUpdatedState(callbacks)
    val latestSz = rememberUpdatedState(sizes)
    val reduceNow = rememberUpdatedState(ui.reduce)
    val latestPlaced = rememberUpdatedState(onPlaced)

    val a = ui.activity
    val key = a?.let { IslandQueue.key(it) }
    // Touches right after the pill appears, or after it starts showing another item, are ignored.
    val born = remember { mutableLongStateOf(SystemClock.uptimeMillis()) }
    LaunchedEffect(ui.visible, key) { if (ui.visible) born.longValue = SystemClock.uptimeMillis() }

    // Clocks tick once a second, on the second.
    val tick = remember { IslandTick(System.currentTimeMillis()) }
    val hasClock = a?.chronometerBase != null
    LaunchedEffect(hasClock) {
        while (hasClock) {
            tick.now = System.currentTimeMillis()
            delay(1_000L - tick.now % 1_000L)
        }
    }

    val target = sizes.of(ui.state)
    val wA = remember { Animatable(target.width.value) }
    val hA = remember { Animatable(target.height.value) }
    val dragP = remember { mutableFloatStateOf(0f) }
    val rubberY = remember { mutableFloatStateOf(0f) }
    val sideX = remember { mutableFloatStateOf(0f) }
    val pressed = remember { mutableStateOf(false) }
    val hint = remember { mutableStateOf(false) }
    val dragging = remember { mutableStateOf(false) }
    val bounce = remember { Animatable(1f) }
    val loc = remember { IntArray(2) }
    val metrics = view.resources.displayMetrics

    // A state change morphs the pill; a drag in progress owns the size until it settles.
    LaunchedEffect(target) {
        if (!dragging.value) animateIslandSize(wA, hA, Size(target.width.value, target.height.value))
    }
    // The long-press hint lasts as long as the hold that dismisses the item.
    LaunchedEffect(hint.value) {
        if (hint.value) {
            delay(if (reduceNow.value) 700L else 850L)
            hint.value = false
        }
    }

    val shown by animateFloatAsState(
        if (ui.visible) 1f else 0f,
        if (ui.visible) Ds.motion.islandAppear(ui.reduce) else Ds.motion.islandLeave(ui.reduce),
        label = "island",
    )

    val size = if (dragging.value) dragSize(dragP.floatValue, dragBase(latestUi, latestSz), sizes.expanded)
    else DpSize(wA.value.dp, hA.value.dp)

    // The card end the travel fraction is measured against: the peek card while peeking (or
    // coming back from it), else the expanded card.
    val lastCard = remember { arrayOf(IslandState.Expanded) }
    if (ui.state == IslandState.Peek || ui.state == IslandState.Expanded) lastCard[0] = ui.state
    if (dragging.value) lastCard[0] = IslandState.Expanded
    val card = sizes.of(lastCard[0])
    val span = card.height - sizes.compact.height
    val travel = if (span.value > 0f) ((size.height - sizes.compact.height) / span).coerceIn(0f, 1f) else 0f
    val latestTravel = rememberUpdatedState(travel)

    val pack = Look.p
    val accent = accentColor(a)
    val now = tick.now

    Box(
        Modifier
            .onGloballyPositioned { c ->
                val p = c.positionInWindow()
                latestPlaced.value(
                    IslandPlaced(p.x.toInt(), p.y.toInt(), c.size.width, c.size.height, latestTravel.value),
                )
            }
            .graphicsLayer {
                translationX = sideX.floatValue
                translationY = rubberY.floatValue
                val s = bounce.value * (0.6f + 0.4f * shown)
                scaleX = s
                scaleY = s
                alpha = shown
            }
            .size(size)
            .clip(IslandShape(30.dp))
            .background(if (pressed.value) Color(0xFF1C1C1E) else Color.Black)
            .semantics { contentDescription = a?.let { IslandPolicy.describe(it, now) }.orEmpty() },
    ) {
        Box(
            Modifier
                .matchParentSize()
                .pointerInput(Unit) {
                    awaitEachGesture {
                        islandPillGestures(
                            view, loc, born, metrics, dpx, scope, latestUi, latestCb, dragP, rubberY, sideX,
                            latestSz, pressed, reduceNow, bounce, hint, dragging, wA, hA,
                        )
                    }
                }
                .graphicsLayer { alpha = if (hint.value) 0.5f else 1f },
        ) {
            if (a != null) {
                val state = if (dragging.value) {
                    if (dragP.floatValue > 0.5f) IslandState.Expanded else IslandState.Compact
                } else ui.state
                when (state) {
                    IslandState.Minimal -> IslandIcon(a, accent, 16.dp, Modifier.align(Alignment.Center))
                    IslandState.Compact -> CompactContent(a, now, accent, ui.holeWidth, ui.index, ui.count, pack.textHi)
                    IslandState.Peek -> PeekContent(a, now, accent, pack.textHi, pack.textLo)
                    IslandState.Expanded -> ExpandedContent(a, now, accent, ui.index, ui.count, pack.textHi, pack.textLo)
                }
            }
        }
        // Actions sit above the gesture layer so a press on a button is not also a tap on the pill.
        if (a != null && ui.state == IslandState.Expanded && !dragging.value) {
            ActionRow(a, latestCb, view, Modifier.align(Alignment.BottomCenter).padding(bottom = 14.dp))
        }
    }
}

@Composable
private fun BoxScope.CompactContent(
    a: IslandActivity, now: Long, accent: Color, hole: Dp, index: Int, count: Int, text: Color,
) {
    Row(
        Modifier.fillMaxSize().padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The camera hole sits in the middle of a pill that straddles it, between two equal slots.
        val slot = if (hole > 0.dp) Modifier.weight(1f) else Modifier
        Box(slot) { IslandIcon(a, accent, 16.dp) }
        Spacer(if (hole > 0.dp) Modifier.width(hole) else Modifier.weight(1f))
        Row(slot, horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
            StackDots(index, count, text)
            Ring(a, now, accent, 14.dp)
            BasicText(
                IslandPolicy.compactValue(a, now),
                style = TextStyle(color = accentOrText(a, accent, text), fontSize = 13.sp, fontWeight = FontWeight.SemiBold),
                maxLines = 1,
            )
        }
    }
}

@Composable
private fun BoxScope.PeekContent(a: IslandActivity, now: Long, accent: Color, hi: Color, lo: Color) {
    Row(
        Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IslandIcon(a, accent, 24.dp)
        Spacer(Modifier.width(12.dp))
        Titles(a, hi, lo, Modifier.weight(1f))
        Spacer(Modifier.width(8.dp))
        Ring(a, now, accent, 22.dp)
        Value(a, now, accent, 15.sp)
    }
}

@Composable
private fun BoxScope.ExpandedContent(
    a: IslandActivity, now: Long, accent: Color, index: Int, count: Int, hi: Color, lo: Color,
) {
    Column(Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 16.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IslandIcon(a, accent, 32.dp)
            Spacer(Modifier.width(12.dp))
            Titles(a, hi, lo, Modifier.weight(1f))
            Spacer(Modifier.width(8.dp))
            Ring(a, now, accent, 28.dp)
        }
        Spacer(Modifier.height(6.dp))
        Value(a, now, accent, 22.sp)
        Spacer(Modifier.weight(1f))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) { StackDots(index, count, hi) }
    }
}

@Composable
private fun Titles(a: IslandActivity, hi: Color, lo: Color, modifier: Modifier) {
    Column(modifier) {
        BasicText(
            a.title, maxLines = 1, overflow = TextOverflow.Ellipsis,
            style = TextStyle(color = hi, fontSize = 15.sp, fontWeight = FontWeight.SemiBold),
        )
        if (a.subtitle.isNotBlank()) BasicText(
            a.subtitle, maxLines = 1, overflow = TextOverflow.Ellipsis,
            style = TextStyle(color = lo, fontSize = 13.sp),
        )
    }
}

/** The clock, else the progress in %, else the count; nothing for an item with no value. */
@Composable
private fun Value(a: IslandActivity, now: Long, accent: Color, size: TextUnit) {
    val v = IslandPolicy.clockSeconds(a, now)?.let { IslandPolicy.clockText(it) }
        ?: a.progress?.let { "${(it * 100).toInt()}%" }
        ?: a.count.takeIf { it > 0 }?.let { if (it > 99) "99+" else it.toString() }
        ?: return
    BasicText(v, maxLines = 1, style = TextStyle(color = accent, fontSize = size, fontWeight = FontWeight.SemiBold))
}

@Composable
private fun IslandIcon(a: IslandActivity, accent: Color, size: Dp, modifier: Modifier = Modifier) {
    val v = IslandIconMap.vector(a.icon) ?: IslandIconMap.vector(a.kind)
    if (v != null) {
        Image(v, null, modifier.size(size), colorFilter = ColorFilter.tint(accent))
    } else {
        Box(modifier.size(size * 0.6f).clip(CircleShape).background(accent))
    }
}

/** The ring of a count-down or a published progress; nothing without one. */
@Composable
private fun Ring(a: IslandActivity, now: Long, accent: Color, dim: Dp) {
    val f = IslandPolicy.ringFraction(a, now) ?: return
    Canvas(Modifier.padding(end = 6.dp).size(dim)) {
        val w = dim.toPx() / 7f
        val arc = Size(this.size.width - w, this.size.height - w)
        val tl = Offset(w / 2f, w / 2f)
        drawArc(accent.copy(alpha = 0.25f), 0f, 360f, false, tl, arc, style = Stroke(w))
        drawArc(accent, -90f, 360f * f.coerceIn(0f, 1f), false, tl, arc, style = Stroke(w, cap = StrokeCap.Round))
    }
}

/** Which of several items is showing: a dot each for up to three, else "+n". */
@Composable
private fun StackDots(index: Int, count: Int, color: Color) {
    when (IslandFeel.stackStyle(count)) {
        "dots" -> Row(Modifier.padding(end = 6.dp), horizontalArrangement = Arrangement.spacedBy(3.dp)) {
            for (i in 0 until count) {
                Box(Modifier.size(4.dp).clip(CircleShape).background(color.copy(alpha = if (i == index) 1f else 0.35f)))
            }
        }
        "plus" -> BasicText(
            "+${count - 1}", Modifier.padding(end = 6.dp),
            style = TextStyle(color = color.copy(alpha = 0.6f), fontSize = 11.sp),
        )
    }
}

@Composable
private fun ActionRow(a: IslandActivity, latestCb: State<IslandCallbacks>, view: View, modifier: Modifier) {
    val acts = IslandPolicy.cardActions(a)
    if (acts.isEmpty()) return
    val pack = Look.p
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        for (act in acts) {
            val bg = when (IslandFeel.actionRole(act.id)) {
                IslandFeel.ActionRole.Primary -> pack.up
                IslandFeel.ActionRole.Danger -> pack.down
                IslandFeel.ActionRole.Neutral -> Color(0xFF2C2C2E)
            }
            Row(
                Modifier
                    .height(36.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(bg)
                    .clickable { invokeAction(view, latestCb.value, act) }
                    .padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IslandIconMap.vector(act.icon)?.let {
                    Image(it, null, Modifier.size(16.dp), colorFilter = ColorFilter.tint(Color.White))
                    Spacer(Modifier.width(6.dp))
                }
                BasicText(act.label, maxLines = 1, style = TextStyle(color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Medium))
            }
        }
    }
}

private fun invokeAction(view: View, cb: IslandCallbacks, act: IslandAction) {
    haptic(view, "click")
    cb.onAction(act)
}

@Composable
private fun accentColor(a: IslandActivity?): Color {
    val p = Look.p
    return when (a?.let { IslandFeel.accent(it.kind, it.icon) }) {
        IslandFeel.Accent.Call -> p.up
        IslandFeel.Accent.Timer -> p.warn
        IslandFeel.Accent.Alert -> p.down
        IslandFeel.Accent.Info -> p.info
        IslandFeel.Accent.Neutral, null -> p.textHi
    }
}

private fun accentOrText(a: IslandActivity, accent: Color, text: Color): Color =
    if (a.chronometerBase != null || a.progress != null) accent else text

/** A haptic on [view] by name: tick, click, soft, armed or disarmed. */
internal fun haptic(view: View, kind: String) {
    when (kind) {
        "click" -> DsHaptic.click(view)
        "soft" -> DsHaptic.pulse(view)
        "armed" -> DsHaptic.threshold(view, true)
        "disarmed" -> DsHaptic.threshold(view, false)
        else -> DsHaptic.tick(view)
    }
}

/** The collapsed end of a vertical drag: the state's own size, the compact one for a card. */
internal fun dragBase(latestUi: State<IslandUi>, latestSz: State<IslandSizesDp>): DpSize {
    val s = latestUi.value.state
    return latestSz.value.of(if (s == IslandState.Expanded || s == IslandState.Peek) IslandState.Compact else s)
}

/** The size at drag progress [p] between [base] and [expanded]; below 0 the pill stretches
 *  through its offset instead, so the size holds at [base]. */
internal fun dragSize(p: Float, base: DpSize, expanded: DpSize): DpSize {
    val f = p.coerceAtLeast(0f)
    return DpSize(lerp(base.width, expanded.width, f), lerp(base.height, expanded.height, f))
}

/** Hands the size back from the drag to the animations: start at the released size [live], then
 *  spring to [to] (dp) with the release speed [vy]. */
@Suppress("UNUSED_PARAMETER")
internal fun settle(
    scope: CoroutineScope,
    wA: Animatable<Float, AnimationVector1D>,
    hA: Animatable<Float, AnimationVector1D>,
    reduceNow: State<Boolean>,
    latestSz: State<IslandSizesDp>,
    dragging: MutableState<Boolean>,
    latestUi: State<IslandUi>,
    live: DpSize,
    to: Offset,
    vy: Float,
) {
    scope.launch {
        wA.snapTo(live.width.value)
        hA.snapTo(live.height.value)
        dragging.value = false
        if (reduceNow.value) {
            wA.snapTo(to.x)
            hA.snapTo(to.y)
        } else {
            settleBothAxes(wA, to, hA, vy)
        }
    }
}
