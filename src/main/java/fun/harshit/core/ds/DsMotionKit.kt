package `fun`.harshit.core.ds

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

// ── flight: content that flies from one registered box to another ─────────────

@Composable
fun rememberDsFlight(): DsFlightState = remember { DsFlightState() }

/** Registers this element's window bounds under [id], as a place a flight starts from. */
fun Modifier.dsFlightSource(state: DsFlightState, id: String): Modifier = dsFlightBox(state, id)

/** Registers this element's window bounds under [id], as a place a flight lands on. */
fun Modifier.dsFlightTarget(state: DsFlightState, id: String): Modifier = dsFlightBox(state, id)

private fun Modifier.dsFlightBox(state: DsFlightState, id: String): Modifier = onGloballyPositioned {
    val p = it.positionInWindow()
    state.boxes[id] = DsBox(p.x, p.y, p.x + it.size.width, p.y + it.size.height)
}

/**
 * Hosts [content] and draws every queued flight of [state] above it: each flies along a lifted
 * curve from its source box to its target box, then calls its onArrive.
 */
@Composable
fun DsFlightHost(state: DsFlightState, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(modifier.onGloballyPositioned { state.hostOrigin = it.positionInWindow() }) {
        content()
        state.flights.toList().forEach { flight ->
            key(flight.id) { DsFlightRun(state, flight) }
        }
    }
}

@Composable
private fun DsFlightRun(state: DsFlightState, flight: DsFlightState.Flight) {
    val t = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        if (!Ds.motion.calm) t.animateTo(1f, tween(flight.durationMs, easing = Ds.motion.easing))
        state.flights.remove(flight)
        flight.onArrive()
    }
    val from = flight.from.center
    val to = flight.to.center
    val origin = state.hostOrigin
    // Ghosts trail the flying copy a little behind it on the same curve, fainter each step.
    val trail = if (flight.ghosts) listOf(0.16f to 0.15f, 0.08f to 0.3f) else emptyList()
    (trail + (0f to 1f)).forEach { (lag, a) ->
        val at = (t.value - lag).coerceIn(0f, 1f)
        val p = DsFlightMath.point(from, to, at, flight.lift)
        Box(
            Modifier
                .offset { IntOffset((p.x - origin.x).roundToInt(), (p.y - origin.y).roundToInt()) }
                .alpha(if (lag > 0f && t.value <= lag) 0f else a),
        ) { flight.content() }
    }
}

// ── flip card ──────────────────────────────────────────────────────────────────

/** Turns over around the vertical axis: [front] while not [flipped], [back] once it is. */
@Composable
fun FlipCard(
    flipped: Boolean,
    modifier: Modifier = Modifier,
    front: @Composable () -> Unit,
    back: @Composable () -> Unit,
) {
    val angle by animateFloatAsState(
        if (flipped) 180f else 0f,
        if (Ds.motion.calm) tween(0) else tween(Ds.motion.durSlow * 2, easing = Ds.motion.easing),
        label = "FlipCard",
    )
    Box(
        modifier.graphicsLayer {
            rotationY = angle
            cameraDistance = 12f * density
        },
    ) {
        // Past half way the back shows, itself turned so it does not read mirrored.
        if (angle <= 90f) front() else Box(Modifier.graphicsLayer { rotationY = 180f }) { back() }
    }
}

// ── ticker ─────────────────────────────────────────────────────────────────────

/**
 * A number that counts to each new [value] (eased, over a time that grows with the size of the
 * move) with [decimals] places; with [animate] off it just shows the value.
 */
@Composable
fun DsTicker(
    value: Double,
    modifier: Modifier = Modifier,
    style: TextStyle = Ds.type.body,
    color: Color = textHi,
    decimals: Int = 0,
    animate: Boolean = true,
    format: (Double) -> String = { "%.${decimals.coerceAtLeast(0)}f".format(it) },
) {
    val shown = remember { mutableDoubleStateOf(value) }
    LaunchedEffect(value, animate) {
        val from = shown.doubleValue
        if (!animate || Ds.motion.calm || from == value) {
            shown.doubleValue = DsTickerMath.round(value, decimals)
            return@LaunchedEffect
        }
        val p = Animatable(0f)
        p.animateTo(1f, tween(DsTickerMath.durationMs(from, value), easing = LinearEasing)) {
            shown.doubleValue = DsTickerMath.at(from, value, this.value, decimals)
        }
    }
    Text(format(shown.doubleValue), modifier, style = style.merge(dsTabular), color = color)
}

// ── grow ───────────────────────────────────────────────────────────────────────

/** [target] (0..1) grown from zero on first show, then following each change. */
@Composable
fun rememberGrow(target: Float): State<Float> {
    val v = remember { Animatable(if (Ds.motion.calm) target else 0f) }
    LaunchedEffect(target) {
        if (Ds.motion.calm) v.snapTo(target) else v.animateTo(target, Ds.motion.spatialSlow())
    }
    return v.asState()
}

// ── tilt ───────────────────────────────────────────────────────────────────────

/** Leans the element with the phone, from the shared gravity sensor; still under calm motion. */
fun Modifier.dsTilt(maxDegrees: Float = 8f): Modifier = composed {
    val ctx = LocalContext.current
    val calm = Ds.motion.calm
    DisposableEffect(calm) {
        if (!calm) DsTiltSensor.acquire(ctx, maxDegrees)
        onDispose { if (!calm) DsTiltSensor.release() }
    }
    graphicsLayer {
        rotationX = DsTiltSensor.rx.floatValue
        rotationY = DsTiltSensor.ry.floatValue
        cameraDistance = 16f * density
    }
}
