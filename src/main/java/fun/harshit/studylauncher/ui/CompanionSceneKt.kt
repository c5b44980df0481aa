/*
 * Shows a cat companion in a small world drawn with Compose: a composable holds one CsSim, feeds
 * it the current inputs on each recomposition, runs a frame loop while the home screen is visible,
 * and paints a pre-baked ground image with a live layer on top. Positions live in world (u, v)
 * coordinates and CsGeo maps them to screen pixels; depth grows with u + v. CsSim keeps all
 * mutable state, advances it in step(dt, g), and takes taps and drags. renderScene draws in a
 * fixed order: ground bitmap, world objects and creatures sorted by depth, a multiplied ambient
 * light, then glows, stars, overlay particles and text. Drawing depends on two pieces of shared
 * state: the scratch path hp, and the CsFx window list that wallDetails fills during the world
 * pass and the light pass reads afterwards.
 */
@file:JvmName("CompanionSceneKt")

package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.Violet
import `fun`.harshit.core.ds.VioletDeep
import `fun`.harshit.studylauncher.Graph
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.ExperimentalComposeApi
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.monotonicFrameClock
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.coroutines.coroutineContext
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.random.Random
import java.util.Calendar

/**
 * Activity codes: what the cat sets off to do. pickActivity draws one from POOL, and arrive()
 * turns it into a mode once the cat reaches the spot.
 */
private const val A_AGIL = 22

private const val A_BFLY = 11

private const val A_BIRD = 16

private const val A_FISH = 15

private const val A_GROOM = 1

private const val A_KNEAD = 18

private const val A_LEAF = 12

private const val A_MILK = 17

private const val A_NAP = 5

private const val A_ROLL = 20

private const val A_ROOF = 14

private const val A_SCR = 2

private const val A_STRETCH = 4

private const val A_TREE = 13

private const val A_WANDER = 6

private const val A_WOOL = 21

private const val A_YAWN = 3

private const val A_ZOOM = 10

private const val BEND = 4.9f

/**
 * The bird's landing spot in world (u, v); birdU and birdV start here.
 */
private const val DG_U = 0.725f

private const val DG_V = 0.75f

/**
 * The spot where enterFromDoor places the cat before it walks to its seat.
 */
private const val EN_U = 1.04f

private const val EN_V = 0.58f

/**
 * Spot of the home object (tent, hut, house or keep) in buildObjs; A_ROOF also walks to a free
 * spot near it.
 */
private const val HUT_U = 0.78f

private const val HUT_V = 0.12f

/**
 * Start position of the mouse in the catch-the-mouse game.
 */
private const val MA_U = 0.8f

private const val MA_V = 0.76f

private const val MILK_U = 0.86f

private const val MILK_V = 0.26f

/**
 * Cat modes, run by stepPet. modeT counts down the seconds left in the current mode, and most
 * modes pick a new activity when it drops below zero.
 */
private const val M_ACT = 8

private const val M_CARRY = 9

private const val M_CHASE = 5

private const val M_IDLE = 0

private const val M_NAP = 3

private const val M_SIT = 2

private const val M_STRETCH = 4

private const val M_THROW = 10

private const val M_WALK = 1

private const val M_WATCH = 6

private const val M_YARN = 7

/**
 * The pond-side spot the cat walks to for A_FISH; the butterfly game also starts the butterfly
 * near it.
 */
private const val PA_U = 0.58f

private const val PA_V = 0.74f

/**
 * Pi as a Float, so the math here avoids Double conversions.
 */
private const val PIF = 3.1415927f

/**
 * Particle kinds. drawParticles uses the kind to choose the shape and whether the particle draws
 * before or after the light pass.
 */
private const val PK_COIN = 3

private const val PK_CONF = 2

private const val PK_DUST = 5

private const val PK_EMBER = 7

private const val PK_FW = 8

private const val PK_HEART = 0

private const val PK_SMOKE = 4

private const val PK_SPARK = 1

private const val PK_Z = 6

/**
 * The tree the cat climbs for A_TREE; buildObjs places a tree here as well.
 */
private const val TREE_U = 0.9f

private const val TREE_V = 0.62f

/**
 * Weighted draw of activities: a code listed several times comes up more often. The array holds 33
 * entries, so A_WANDER (6, three copies) has a 3 in 33 chance and A_GROOM (1, one copy) a 1 in 33
 * chance.
 */
internal val POOL = intArrayOf(6, 6, 6, 1, 2, 3, 4, 5, 10, 10, 11, 11, 12, 12, 13, 13, 14, 14, 15, 15, 16, 16, 17, 17, 18, 18, 20, 20, 21, 21, 21, 22, 22)

// Shared scratch path, reset before every use.
internal val hp = Path()

/**
 * Six wall colours and the six roof colours below, both indexed by a village house's size value
 * mod 6, so the houses cycle through six looks.
 */
private val VH_WALL = intArrayOf(-2571360, -3559286, -2044486, -4217462, -2967650, -3295078)

private val VH_ROOF = intArrayOf(-4894149, -11571828, -10712502, -8761457, -3569361, -7648710)

/**
 * Three yarn ball colours for posts 0 to 2; confetti reuses them by particle seed mod 3.
 */
private val BALL_COLS = intArrayOf(-41054, -14275, -12724571)

@Composable
fun CompanionScene(
    stage: Int,
    mood: String,
    level: Int,
    streak: Int,
    dormant: Boolean,
    due: Int,
    rating: Int,
    battle: CsBattle?,
    onSelect: (CsBattle) -> Unit,
    onTick: () -> Unit,
    control: CsControl,
    modifier: Modifier = Modifier,
) {
    // Built once per composition lifetime. The door entrance is decided here, at first
    // composition, and is not checked again when mood or stage change later.
    val sim = remember {
        val created = CsSim()
        if (CatOverlay.enabled() && mood != "rest" && stage > 0) {
            created.enterFromDoor()
        }
        created
    }
    // Unkeyed remember runs once: the stored play count goes into the sim, and a missing or
    // non-numeric value counts as 0.
    remember {
        val plays = Graph.store.kvGet("cat_plays")?.toIntOrNull() ?: 0
        sim.loadPlays(plays)
    }
    val context = LocalContext.current
    // Loads the palette and sprites once, before anything draws them.
    remember {
        Palette.load()
        CatSprites.ensure(context)
    }
    val fx = remember { CsFx() }
    val textMeasurer = rememberTextMeasurer()
    val violet = Violet
    val violetDeep = VioletDeep
    // Passed to buildObjs as `rated`, which adds the three rating towers: true from level 16, or
    // whenever rating is at least 0.
    val allowRants = level >= 16 || rating >= 0
    // These assignments run on every recomposition, so the long-lived sim always sees the latest
    // parameters without being rebuilt.
    sim.stage = stage
    sim.mood = mood
    sim.streak = streak
    sim.dormant = dormant
    sim.rating = rating
    sim.due = due
    sim.accent = violet
    // Keyed on whether anything is due, not on the count. The object list is rebuilt when the
    // revision table appears or disappears; a change from 3 due to 5 due keeps the same list.
    val objs = remember(level, due > 0, allowRants) {
        buildObjs(level, due, allowRants)
    }
    sim.objs = objs
    // Keyed on the count itself, so the table's label is measured again when it changes, e.g. "5
    // to revisit" after "3 to revisit". With nothing due the label is null.
    val tableLabel = remember(due) {
        if (due > 0) {
            textMeasurer.measure(
                "$due to revisit",
                TextStyle(color = Color(4293782007), fontSize = 10.sp),
            )
        } else {
            null
        }
    }
    sim.tableLabel = tableLabel
    val big = TextStyle(color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    // The three float texts are measured once per text measurer. They stay null until this runs,
    // and drawFloat skips null layouts.
    LaunchedEffect(textMeasurer) {
        sim.txtXp = textMeasurer.measure("+XP", big)
        sim.txtNext = textMeasurer.measure("Next pounce!", big)
        sim.txtMeow = textMeasurer.measure(
            "meow",
            TextStyle(color = Color(4280556088), fontSize = 12.sp, fontWeight = FontWeight.Medium),
        )
    }
    // Celebrates only when a stored last level exists and the new level is higher. On the very
    // first run nothing is stored yet, so the level is only recorded.
    LaunchedEffect(level) {
        val last = Graph.store.kvGet("comp_last_level")?.toIntOrNull()
        if (last != null && level > last) {
            sim.celebrate()
        }
        Graph.store.kvPut("comp_last_level", level.toString())
    }
    // The frame loop writes this value and the draw block reads it, which is what makes the Spacer
    // redraw each frame.
    val tickState = remember { mutableFloatStateOf(0f) }
    val frameTime by tickState
    // Updated-state holders let the running loop read the newest battle and selection callback
    // without being restarted.
    val battleState = rememberUpdatedState(battle)
    val onSelectState = rememberUpdatedState(onSelect)
    rememberUpdatedState(onTick)
    val homeCovered = LocalHomeCovered.current
    val reduced = Ds.motion.reduced
    val saver = Ds.motion.saver
    // Restarted when the home-covered flag or either motion setting changes. While the home is
    // covered it returns at once, so no frames run and the sim stands still.
    LaunchedWhileStarted(homeCovered, reduced, saver) {
        if (homeCovered) return@LaunchedWhileStarted
        runSimFrames(homeCovered, sim, saver, reduced, battleState, textMeasurer, big, onSelectState, control, tickState)
    }
    val sizeState = remember { mutableStateOf(IntSize.Zero) }
    var size by sizeState
    val bakeState = remember { mutableStateOf<CsBake?>(null) }
    val bake by bakeState
    val density = LocalDensity.current
    // The ground is baked again on a size or colour change. A zero size, which is what the area
    // reports before its first layout, is skipped.
    LaunchedEffect(size, violet, violetDeep) {
        if (size.width <= 0 || size.height <= 0) return@LaunchedEffect
        loadGroundBake(violet, violetDeep, density, sizeState, bakeState)
    }
    // Hands bakeState to BakeDisposable, which supplies the effect's disposal when the scene
    // leaves composition.
    DisposableEffect(Unit) {
        BakeDisposable(bakeState)
    }
    // The height is 42% of the screen height clamped to 300..500 dp. An 800 dp screen gives 336
    // dp; a 1300 dp screen gives 546 dp, capped to 500 dp.
    Spacer(
        modifier
            .fillMaxWidth()
            .height((LocalConfiguration.current.screenHeightDp * 0.42f).dp.coerceIn(300.dp, 500.dp))
            .onSizeChanged { size = it }
            .pointerInput(Unit) {
                // requireUnconsumed = false lets this handler see every first down, even one the
                // tap detector below consumes, so each press pricks up the ears.
                awaitEachGesture {
                    val down = awaitFirstDown(requireUnconsumed = false)
                    sim.onPress(down.position)
                }
            }
            .pointerInput(Unit) {
                // Registering onDoubleTap makes Compose hold a single tap until the double-tap
                // timeout, so onTap arrives slightly late and never fires for the first tap of a
                // double.
                detectTapGestures(onDoubleTap = { dropYarnAt(sim, it) }) { sim.onTap(it) }
            }
            .semantics { contentDescription = "Your cat companion, $mood" }
            .drawWithCache {
                // The cache block reruns when the draw size changes. The new CsGeo is handed to
                // the sim so that stepping and tap hit tests use the same mapping as drawing.
                val geo = CsGeo(size.width, size.height)
                sim.geo = geo
                val backdrop = Brush.verticalGradient(listOf(Color(4278913299), violetDeep.copy(alpha = 0.55f)))
                onDrawBehind {
                    // Reading the frame time makes every frame redraw.
                    val tick = frameTime
                    val current = bake
                    if (current != null) {
                        // A negative frame time skips the scene, and that frame stays blank.
                        if (tick >= 0f) {
                            // If an exception is thrown mid-render, the frame falls back to the
                            // plain gradient instead of crashing the composition.
                            try {
                                renderScene(sim, geo, current, fx)
                            } catch (e: Exception) {
                                drawRect(backdrop)
                            }
                        }
                    } else {
                        drawRect(backdrop)
                    }
                }
            },
    )
}

/**
 * Darkens toward black by f; f = 0.25 keeps three quarters of the colour.
 */
private fun shade(c: Color, f: Float): Color = lerp(c, Color.Black, f)

/**
 * Smoothstep with clamping: x = 0.5 gives (3 - 1) * 0.25 = 0.5, and x = 2 clamps to 1 and gives 1.
 */
internal fun smooth(x: Float): Float {
    val t = x.coerceIn(0f, 1f)
    return (3f - t * 2f) * (t * t)
}

/**
 * Linear interpolation without clamping: t outside 0..1 extrapolates, e.g. mix(0, 10, 1.5) = 15.
 */
internal fun mix(a: Float, b: Float, t: Float): Float = (b - a) * t + a

private fun lerpF(a: Float, b: Float, t: Float): Float = (b - a) * t + a

/**
 * Linear scan of the first n entries of the object list.
 */
internal fun CsObjs.hasKind(k: Int): Boolean {
    for (i in 0 until n) {
        if (kind[i] == k) return true
    }
    return false
}

/**
 * x is the text's horizontal centre and y its top. A black copy offset by 1.2 px at 55% of the
 * alpha gives a drop shadow, and layouts at or below 0.01 alpha are skipped.
 */
private fun DrawScope.drawFloat(layout: TextLayoutResult?, x: Float, y: Float, alpha: Float, color: Color) {
    if (layout == null || alpha <= 0.01f) return
    val lx = x - layout.size.width / 2f
    drawText(layout, Color.Black, Offset(lx + 1.2f, 1.2f + y), alpha * 0.55f)
    drawText(layout, color, Offset(lx, y), alpha)
}

/**
 * Slots 0 to 2 are the post balls; slot 3 is accent-tinted and larger. The radius shrinks by up to
 * a quarter as the ball unravels: a post ball is 9u at its anchor and 6.75u when fully unrolled.
 */
private fun DrawScope.drawBalls(sim: CsSim, g: CsGeo) {
    val u = g.u
    for (i in 0 until 4) {
        if (!sim.bOn[i]) continue
        val sx = g.x(sim.bu[i], sim.bv[i])
        val sy = g.y(sim.bu[i], sim.bv[i])
        val hx = g.x(sim.bax[i], sim.bay[i])
        val hy = g.y(sim.bax[i], sim.bay[i])
        val c = if (i == 3) lerp(sim.accent, Color.White, 0.25f) else Color(BALL_COLS[i])
        val r = (if (i == 3) 12f else 9f) * u * (1f - sim.unravel(i) * 0.25f)
        // Yarn thread from the anchor to the ball.
        hp.reset()
        hp.moveTo(hx, hy)
        // The control point sits halfway across and 8u below the lower of the two ends (screen y
        // grows downward), so the thread sags between post and ball.
        hp.quadraticBezierTo((hx + sx) / 2f, 8f * u + max(hy, sy), sx, sy - 0.2f * r)
        // A wider, darker stroke under a narrower one draws the thread with an outline.
        drawPath(hp, shade(c, 0.25f), style = Stroke(width = u * 2.2f, cap = StrokeCap.Round))
        drawPath(hp, c, style = Stroke(width = u * 1.5f, cap = StrokeCap.Round))
        drawCircle(c, u * 1.6f, Offset(hx, hy))
        drawOval(Color.Black.copy(alpha = 0.25f), Offset(sx - r, sy - r * 0.25f), Size(r * 2f, 0.7f * r))
        // The ball is centred r above the ground point, so it rests on its shadow.
        drawWoolBall(sx, sy - r, r, sim.brot[i], c)
    }
}

private fun DrawScope.drawBug(sim: CsSim, g: CsGeo, t: Float) {
    val u = g.u
    // Out-of-range kinds clamp to 0..2. Kind 1 is 17u across; kinds 0 and 2 are 0.8 and 1.25 times
    // that.
    val kind = sim.mKind.coerceIn(0, 2)
    val sz = u * 17f * floatArrayOf(0.8f, 1f, 1.25f)[kind]
    val sx = g.x(sim.mu, sim.mv)
    drawMonster(
        kind, sx, g.y(sim.mu, sim.mv), sz, sim.mLift, sim.mSqX, sim.mSqY, sim.mLaugh, t,
        if (sim.petX(g) > sx) 1f else -1f,
    )
}

private fun DrawScope.drawEntities(sim: CsSim, g: CsGeo, t: Float) {
    val u = g.u
    // The butterfly is hidden in low mode except during the butterfly game, where it must stay
    // visible to be chased.
    if (!sim.low || sim.game == 2) {
        val bx = g.x(sim.bflyU, sim.bflyV)
        // It hovers 18u to 30u above its ground point, bobbing with sin(3t).
        val by = g.y(sim.bflyU, sim.bflyV) - (sin(t * 3f) * 6f + 24f) * u
        // Wing width follows |sin(16t)|, so the wings close to zero width and reopen about five
        // times a second.
        val flap = abs(sin(16f * t))
        val wc = if (sim.night > 0.6f) Color(4293453045) else lerp(sim.accent, Color(4294947793), 0.5f)
        val wr = u * 7f * flap
        val gap = u * 0.5f
        val wy = by - u * 5f
        val wh = u * 9f
        drawOval(wc, Offset(bx - wr - gap, wy), Size(wr, wh))
        drawOval(wc, Offset(gap + bx, wy), Size(wr, wh))
        val bod = u * 4f
        drawLine(Color(4282002261), Offset(bx, by - bod), Offset(bx, by + bod), u * 1.3f, StrokeCap.Round)
    }
    if (sim.leafOn) {
        // Fades out over the 1.4 s flight: leafFly 0.7 gives alpha 0.5. Before the swat it is
        // fully opaque.
        val fade = if (sim.leafFly > 0f) (1f - sim.leafFly / 1.4f).coerceIn(0f, 1f) else 1f
        // Spins 400 degrees per second of flight, plus a ±50 degree wobble.
        rotate(sim.leafFly * 400f + sin(t * 3f + 1f) * 50f, Offset(sim.leafX, sim.leafY)) {
            hp.reset()
            val lw = u * 6f
            val lh = u * 5f
            hp.moveTo(sim.leafX - lw, sim.leafY)
            hp.quadraticBezierTo(sim.leafX, sim.leafY - lh, sim.leafX + lw, sim.leafY)
            hp.quadraticBezierTo(sim.leafX, sim.leafY + lh, sim.leafX - lw, sim.leafY)
            drawPath(hp, Color(4292911152).copy(alpha = fade))
            drawLine(
                Color(4287257114).copy(alpha = fade),
                Offset(sim.leafX - lw, sim.leafY),
                Offset(sim.leafX + lh, sim.leafY),
                u * 0.8f,
            )
        }
    }
    // fishT runs from 0 to 1 over one jump and is negative between jumps.
    if (sim.fishT >= 0f) {
        val ft = sim.fishT
        val pondX = g.x(0.5f, 0.93f)
        val pondY = g.y(0.5f, 0.93f)
        // Over the jump the fish crosses from 18u left of the pond point to 14u right of it, 32u
        // in all.
        val fishX = pondX + mix(-18f * u, 14f * u, ft)
        val arc = ft * PIF
        // Height follows sin(pi * t), peaking at 30u above the pond halfway through the jump.
        val fishY = pondY - sin(arc) * 30f * u
        // The heading comes from the arc's slope, so the fish points along its path. At t = 0 it
        // is atan2(-30 * pi, 32), about -71 degrees, nose up; at t = 1 it is about +71 degrees,
        // nose down.
        val ang = Math.toDegrees(atan2(-cos(arc) * 30f * u * PIF, 32f * u).toDouble()).toFloat()
        rotate(ang, Offset(fishX, fishY)) {
            val bh = u * 6f
            drawOval(Color(4294941244), Offset(fishX - bh, fishY - u * 3f), Size(u * 12f, bh))
            val tailX = fishX - u * 10f
            val tw = u * 4f
            poly3(Color(4294933018), fishX - u * 5f, fishY, tailX, fishY - tw, tailX, fishY + tw)
            drawCircle(Color.White, u * 0.9f, Offset(3.5f * u + fishX, fishY - u * 0.8f))
        }
    }
    if (sim.bird) {
        val birdState = sim.birdState
        // While landing (state 0), p falls from 1 to 0 over 1.6 s and te = 1 - p² eases the bird
        // in from off-screen (1.15, 0.05) to its perch.
        val p = 1f - (sim.birdT / 1.6f).coerceIn(0f, 1f)
        val te = 1f - p * p
        val bu = if (birdState == 0) mix(1.15f, sim.birdU, te) else sim.birdU
        val bv = if (birdState == 0) mix(0.05f, sim.birdV, te) else sim.birdV
        // Landing drops it from 80u up to the ground. Leaving (state 2) raises it 90u per 1.5 s;
        // state 2 ends at 2.2 s, at about 132u.
        val lift = when (birdState) {
            0 -> (1f - te) * 80f * u
            2 -> (sim.birdT / 1.5f).coerceIn(0f, 1.5f) * 90f * u
            else -> 0f
        }
        val bx = g.x(bu, bv)
        // A perched bird (state 1) hops up to 2u in place.
        val by = g.y(bu, bv) - lift + (if (birdState == 1) abs(sin(t * 6f)) * -2f * u else 0f)
        val dir = if (g.ox > bx) 1f else -1f
        // The wings flap only in flight.
        val wingFlap = if (birdState != 1) sin(28f * t) * 6f * u else 0f
        // The ground shadow shows only when the bird is within a pixel of the ground.
        if (lift < 1f) {
            drawOval(Color.Black.copy(alpha = 0.22f), Offset(bx - u * 5f, by - u * 1f), Size(u * 10f, 3f * u))
        }
        val half = u * 6f
        val rise = u * 8f
        val bodyTop = by - rise
        val bodyH = 7f * u
        drawOval(Color(4287458895), Offset(bx - half, bodyTop), Size(12f * u, bodyH))
        drawCircle(Color(4287458895), u * 3.2f, Offset(dir * 5f * u + bx, by - u * 8.5f))
        val beakX = dir * 8f * u + bx
        val beakReach = 11f * dir * u
        poly3(Color(4294946862), beakX, by - 9f * u, bx + beakReach, bodyTop, beakX, by - bodyH)
        val eyeDx = 6f * dir * u
        drawCircle(Color.Black, u * 0.7f, Offset(bx + eyeDx, by - u * 9.4f))
        val wingH = 4f * u
        drawOval(Color(4285223482), Offset(bx - wingH, by - u * 10f - wingFlap), Size(rise, wingH))
        poly3(Color(4285223482), bx - eyeDx, by - half, bx - beakReach, bodyTop, bx - dir * 10f * u, by - u * 4.5f)
    }
}

private fun DrawScope.drawGameStuff(sim: CsSim, g: CsGeo, t: Float) {
    val u = g.u
    // The mouse bobs up to 1.2u, and side mirrors the tail, head and ear to its running direction.
    if (sim.mouseOn) {
        val mx = g.x(sim.mmU, sim.mmV)
        val my = g.y(sim.mmU, sim.mmV) - abs(sin(18f * t)) * 1.2f * u
        val side = if (sim.mmRight) 1f else -1f
        val six = u * 6f
        val three = u * 3f
        drawOval(Color.Black.copy(alpha = 0.25f), Offset(mx - six, my - u * 0.5f), Size(u * 12f, three))
        hp.reset()
        hp.moveTo(mx - side * 6f * u, my - three)
        val two = 2f * u
        hp.quadraticBezierTo(
            mx - 12f * side * u, sin(14f * t) * 2f * u + (my - six),
            mx - 15f * side * u, my - two,
        )
        drawPath(hp, Color(4293304757), style = Stroke(width = u * 1f, cap = StrokeCap.Round))
        val seven = u * 7f
        drawOval(Color(4288321706), Offset(mx - 6.5f * u, my - seven), Size(13f * u, seven))
        val headY = my - 4.5f * u
        drawCircle(Color(4288321706), three, Offset(side * 5f * u + mx, headY))
        drawCircle(Color(4293304757), two, Offset(side * 3f * u + mx, my - u * 8f))
        drawCircle(Color(4293304757), u * 0.9f, Offset(8f * side * u + mx, headY))
        drawCircle(Color.Black, u * 0.6f, Offset(side * 5.5f * u + mx, my - 5.5f * u))
    }
    // Game 3 draws a goal spanning v ± 0.07 at goalU, with the net reaching 0.05 back in u.
    // stepGame uses the same ±0.07 for scoring.
    if (sim.game == 3) {
        val x = g.x(sim.goalU, sim.goalV - 0.07f)
        val y = g.y(sim.goalU, sim.goalV - 0.07f)
        val x1 = g.x(sim.goalU, sim.goalV + 0.07f)
        val y1 = g.y(sim.goalU, sim.goalV + 0.07f)
        val x2 = g.x(sim.goalU - 0.05f, sim.goalV - 0.07f)
        val y2 = g.y(sim.goalU - 0.05f, sim.goalV - 0.07f)
        val x3 = g.x(sim.goalU - 0.05f, sim.goalV + 0.07f)
        val y3 = g.y(sim.goalU - 0.05f, sim.goalV + 0.07f)
        val goalH = 22f * u
        // Net behind the goal frame.
        poly4(Color.White.copy(alpha = 0.12f), x2, y2 - goalH, x3, y3 - goalH, x3, y3, x2, y2)
        // Seven vertical net lines at sixths of the back edge, and below four horizontal ones at
        // thirds of the 22u height.
        for (i in 0 until 7) {
            val f = i / 6f
            drawLine(
                Color.White.copy(alpha = 0.3f),
                Offset(mix(x2, x3, f), mix(y2, y3, f)),
                Offset(mix(x2, x3, f), mix(y2, y3, f) - goalH),
                u * 0.7f,
            )
        }
        for (i in 0 until 4) {
            val d = i / 3f * goalH
            drawLine(Color.White.copy(alpha = 0.3f), Offset(x2, y2 - d), Offset(x3, y3 - d), u * 0.7f)
        }
        val post = 2.4f * u
        drawLine(Color.White, Offset(x, y), Offset(x, y - goalH), post, StrokeCap.Round)
        drawLine(Color.White, Offset(x1, y1), Offset(x1, y1 - goalH), post, StrokeCap.Round)
        drawLine(Color.White, Offset(x, y - goalH), Offset(x1, y1 - goalH), post, StrokeCap.Round)
    }
}

private fun DrawScope.drawMeteors(sim: CsSim, g: CsGeo) {
    // Meteors show only when it is at least half night and not in low mode.
    if (sim.night < 0.5f || sim.low) return
    val u = g.u
    for (i in 0 until 4) {
        val life = sim.mlife[i]
        if (life <= 0f) continue
        // Alpha fades with the remaining life in the last third of a second: life 0.1 gives 0.3
        // times night.
        val a = sim.night * min(1f, life * 3f)
        // Five trail segments, each covering 0.016 s of travel further back along the velocity,
        // each thinner and fainter than the one before.
        for (k in 1 until 6) {
            val back = k * 0.016f
            val fade = 1f - k / 6f
            drawLine(
                Color.White.copy(alpha = a * fade),
                Offset(sim.mx[i] - sim.mvx[i] * back, sim.my[i] - sim.mvy[i] * back),
                Offset(sim.mx[i] - sim.mvx[i] * (back - 0.016f), sim.my[i] - sim.mvy[i] * (back - 0.016f)),
                2.2f * u * fade,
                StrokeCap.Round,
            )
        }
        drawCircle(Color.White.copy(alpha = a), u * 1.8f, Offset(sim.mx[i], sim.my[i]))
    }
}

private fun DrawScope.drawObject(sim: CsSim, g: CsGeo, o: CsObjs, i: Int, fx: CsFx) {
    val ox = o.u[i]
    val oy = o.v[i]
    val u = g.u
    val time = sim.time
    val accent = sim.accent
    // Dispatch on the kind codes that buildObjs assigns. Codes that match no branch draw nothing.
    when (o.kind[i]) {
        0 -> drawTree(g, ox, oy, o.sz[i], time)
        1 -> drawTent(g, ox, oy, time, accent, fx)
        2 -> {
            softShadow(g, ox, oy, 36f, 14f)
            val wall = lerp(accent, Color(4287318586), 0.35f)
            drawHouse(
                g, ox, oy, 0.085f, 0.08f, 36f, 28f, 0f,
                Color(4291403892), Color(4288443471), wall, shade(wall, 0.25f), lerp(wall, Color.White, 0.1f), true,
            )
            wallDetails(g, ox, oy, 0.085f, 0.08f, u * 36f, fx, 2, true)
        }
        3 -> {
            softShadow(g, ox, oy, 40f, 15f)
            val wall = Color(4283978364)
            drawHouse(
                g, ox, oy, 0.105f, 0.08f, 38f, 20f, 0.5f,
                Color(4287531686), Color(4285294726), wall, shade(wall, 0.25f), Color(4285162640), true,
            )
            drawBox(
                g, ox + 0.04f, oy - 0.035f, 0.014f, 0.014f, u * 47f, u * 16f,
                Color(4288830802), Color(4286270275), Color(4284168758),
            )
            wallDetails(g, ox, oy, 0.105f, 0.08f, u * 38f, fx, 2, false)
        }
        4 -> drawCatTree(g, ox, oy, time, sim.rating, accent, fx)
        5 -> {
            softShadow(g, ox, oy, 36f, 14f)
            val wall = lerp(accent, Color(4282070354), 0.3f)
            drawHouse(
                g, ox, oy, 0.085f, 0.085f, 52f, 8f, 0.85f,
                Color(4290097610), Color(4287268517), wall, shade(wall, 0.25f), lerp(wall, Color.White, 0.15f), true,
            )
            for (dz in floatArrayOf(-0.85f, 0.85f)) {
                for (dx in floatArrayOf(-0.85f, 0.85f)) {
                    drawBox(
                        g, dz * 0.075f + ox, dx * 0.075f + oy, 0.016f, 0.016f, u * 60f, u * 6f,
                        Color(4291281882), Color(4288321205), Color(4292466408),
                    )
                }
            }
            wallDetails(g, ox, oy, 0.085f, 0.085f, u * 52f, fx, 2, false)
            drawFlag(g, g.x(ox, oy), g.y(ox, oy) - 66f * u, u * 22f, time, accent, true)
        }
        // The fire grows with the streak, capped at 30: streak 0 gives 0.7, streak 15 gives 1.25,
        // 30 or more gives 1.8. A dormant companion gives 0.
        6 -> drawFire(
            g, time,
            if (sim.dormant) 0f else min(sim.streak, 30) / 30f * 1.1f + 0.7f,
            sim.dormant,
        )
        7 -> drawTable(g, ox, oy, sim.due, time, sim.tableLabel)
        8 -> drawPost(g, ox, oy, accent)
        9 -> drawSign(g, ox, oy)
        10 -> drawMilk(g, ox, oy, sim.milkWob, time)
        11 -> drawBed(g, ox, oy, accent)
        12 -> drawBasket(g, ox, oy, time)
        13 -> {
            // A village house's size value is its index in the village, so variants cycle through
            // the six colour pairs.
            val vi = o.sz[i].toInt() % 6
            softShadow(g, ox, oy, 27f, 11f)
            val wall = VH_WALL[vi]
            val roof = VH_ROOF[vi]
            drawHouse(
                g, ox, oy, 0.07f, 0.06f, 28f, 22f, 0f,
                Color(wall), shade(Color(wall), 0.22f), Color(roof), shade(Color(roof), 0.25f),
                lerp(Color(roof), Color.White, 0.1f), true,
            )
            wallDetails(g, ox, oy, 0.07f, 0.06f, u * 28f, fx, 1, false)
        }
        14 -> drawStall(g, ox, oy, time, accent)
        15 -> drawFisher(g, ox, oy, time, accent)
        16 -> drawWindmill(g, ox, oy, time, accent)
        17 -> {
            // Tower tiers 0, 1 and 2 light up at ratings of 1400, 1600 and 1800.
            val tier = o.sz[i].toInt()
            drawRatingTower(g, ox, oy, tier, sim.rating >= tier * 200 + 1400, time, accent, fx)
        }
        18 -> drawHurdle(g, ox, oy, accent)
        else -> Unit
    }
}

private fun DrawScope.drawPetNow(sim: CsSim, g: CsGeo) {
    val u = g.u
    val px = sim.petX(g)
    val py = sim.petY(g)
    val time = sim.time
    val accent = sim.accent
    val btNow = sim.btNow
    // After a solved round, rings start at 2.7, 3.4 and 4 s into the battle and last 0.9 s each. A
    // combo of 3 or more adds the third ring.
    if (sim.battle && sim.bSolvedNow) {
        // Shock rings after a solved round.
        val starts = floatArrayOf(2.7f, 3.4f, 4f)
        val zapN = if (sim.comboNow >= 3) 3 else 2
        for (k in 0 until zapN) {
            val s = (btNow - starts[k]) / 0.9f
            if (s in 0f..1f) {
                val fade = 1f - s
                // The radius eases from 10u to 70u: at s = 0.5, fade = 0.5, so 1 - 0.25 = 0.75 of
                // the way, 55u.
                val r = mix(10f, 70f, 1f - fade * fade) * u
                val col = if (k % 2 == 0) accent else Color(4294955642)
                val topLeft = Offset(px - r, py - 0.4f * r)
                val ring = Size(r * 2f, r * 0.8f)
                drawOval(col.copy(alpha = fade * 0.18f), topLeft, ring)
                drawOval(col.copy(alpha = fade * 0.8f), topLeft, ring, style = Stroke(width = u * 2.2f))
            }
        }
    }
    // Afterimages trail behind the cat's facing at decreasing alpha: 0.225 for the first, 0.06 for
    // the fourth. Three white speed lines follow them.
    if (sim.trail) {
        val dir = if (sim.flip) 1f else -1f
        for (k in 1 until 5) {
            val f = k.toFloat()
            drawOval(
                accent.copy(alpha = 0.28f - 0.055f * f),
                Offset(dir * f * 14f * u + px - u * 20f, 14f * u * f * 0.35f + (sim.drawLift + py) - u * 44f),
                Size(u * 40f, 24f * u),
            )
        }
        for (k in 0 until 3) {
            val x0 = dir * 30f * u + px
            val base = sim.drawLift + py
            val f = k.toFloat()
            val dy = (f * 12f + 20f) * u
            drawLine(
                Color.White.copy(alpha = 0.5f),
                Offset(x0, base - dy),
                Offset((f * 8f + 70f) * dir * u + px, sim.drawLift + py - dy),
                u * 1.4f,
                StrokeCap.Round,
            )
        }
    }
    drawCat(sim.pose, px, py, u * 40f, sim.flip, sim.drawLift, sim.drawSquash, sim.drawLean, time, accent)
    // An alert cat gets a jittering exclamation mark about 108u above its feet.
    if (sim.pose.alert > 0f) {
        val ey = sin(20f * time) * 1.5f * u + (py - 108f * u)
        drawLine(Color(4294955642), Offset(px, ey - u * 12f), Offset(px, ey), u * 3.2f, StrokeCap.Round)
        drawCircle(Color(4294955642), u * 2f, Offset(px, ey + u * 6f))
    }
}

private fun DrawScope.drawWeather(sim: CsSim, g: CsGeo) {
    val amt = sim.wAmt
    // Weather below 0.02 is treated as clear and skips the dimming wash too.
    if (amt < 0.02f) return
    val u = g.u
    val time = sim.time
    val rain = sim.wKind == 1
    drawRect(Color(4279968832).copy(alpha = (if (rain) 0.2f else 0.07f) * amt))
    // Sixty drops read two seeds each from wseed. The %1 wraps positions, so a drop leaving the
    // bottom re-enters at the top.
    for (i in 0 until 60) {
        val sa = sim.wseed[i * 2]
        val sb = sim.wseed[i * 2 + 1]
        if (rain) {
            // Rain falls (0.5 * sa + 1.1) screen heights per second and drifts sideways slowly;
            // each streak slants 3u left over 11u down.
            val x = g.w * (((sb + 1f) * (0.04f * time) + sa) % 1f)
            val y = g.h * (((sa * 0.5f + 1.1f) * time + sb) % 1f)
            drawLine(
                Color(4290763007).copy(alpha = 0.5f * amt),
                Offset(x, y),
                Offset(x - 3f * u, y + u * 11f),
                u * 1f,
            )
        } else {
            // Snow falls 0.09 to 0.14 screen heights per second and sways ±10u.
            val y = g.h * (((0.05f * sa + 0.09f) * time + sb) % 1f)
            val x0 = g.w * sa
            val x = sin(sb * 9f + 0.8f * time) * 10f * u + x0
            drawCircle(Color.White.copy(alpha = 0.85f * amt), (sa * 1.2f + 1.1f) * u, Offset(x, y))
        }
    }
}

private fun DrawScope.faceQuad2(
    c: Color,
    xa: Float,
    ya: Float,
    xb: Float,
    yb: Float,
    wh: Float,
    tx0: Float,
    tx1: Float,
    ty0: Float,
    ty1: Float,
    fx: CsFx,
) {
    // Cuts a window out of a wall face: tx0..tx1 are fractions along the base edge from a to b,
    // and ty0..ty1 are fractions of the wall height wh upward from it.
    val x0 = lerpF(xa, xb, tx0)
    val y0 = lerpF(ya, yb, tx0)
    val x1 = lerpF(xa, xb, tx1)
    val y1 = lerpF(ya, yb, tx1)
    val low = wh * ty0
    val y0Low = y0 - low
    val y1Low = y1 - low
    val high = wh * ty1
    val y1High = y1 - high
    val y0High = y0 - high
    poly4(c, x0, y0Low, x1, y1Low, x1, y1High, x0, y0High, Color(4293517256), 1.3f)
    // The four corners go to fx in the order renderScene reads them back to light windows at
    // night.
    fx.addWin(x0, y0Low, x1, y1Low, x1, y1High, x0, y0High)
}

private fun DrawScope.wallDetails(
    g: CsGeo,
    u: Float,
    v: Float,
    su: Float,
    sv: Float,
    wallPx: Float,
    fx: CsFx,
    nR: Int,
    silh: Boolean,
) {
    // Front edge: the corners (u - su, v + sv) to (u + su, v + sv); side edge: from there back to
    // v - sv. Screen y of these corners is the ground line of each wall.
    val frontU = u - su
    val frontV = v + sv
    val ax = g.x(frontU, frontV)
    val ay = g.y(frontU, frontV)
    val sideU = u + su
    val bx = g.x(sideU, frontV)
    val by = g.y(sideU, frontV)
    val backV = v - sv
    val cx = g.x(sideU, backV)
    val cy = g.y(sideU, backV)
    val glass = Color(4281610319)
    val door = Color(4283052864)
    val doorH = 0.62f * wallPx
    // The door spans 0.38..0.62 of the front edge and 62% of the wall height; the knob below sits
    // at 0.58, 30% up.
    poly4(
        door,
        lerpF(ax, bx, 0.38f), lerpF(ay, by, 0.38f),
        lerpF(ax, bx, 0.62f), lerpF(ay, by, 0.62f),
        lerpF(ax, bx, 0.62f), lerpF(ay, by, 0.62f) - doorH,
        lerpF(ax, bx, 0.38f), lerpF(ay, by, 0.38f) - doorH,
        Color(4280950054), 1.2f,
    )
    drawCircle(
        Color(4294955642),
        g.u * 0.9f,
        Offset(lerpF(ax, bx, 0.58f), lerpF(ay, by, 0.58f) - wallPx * 0.3f),
    )
    // One front window spans 0.1..0.28 along the front and 42%..75% of the height.
    faceQuad2(glass, ax, ay, bx, by, wallPx, 0.1f, 0.28f, 0.42f, 0.75f, fx)
    // silh takes the window count as it stands after the front window. renderScene draws the cat
    // silhouette in the window whose index equals it.
    if (silh) {
        fx.silh = fx.n
    }
    // Side windows are centred at (k + 0.5) / nR, each 0.22 wide: nR = 2 gives spans 0.14..0.36
    // and 0.64..0.86.
    for (k in 0 until nR) {
        val c = (k + 0.5f) / nR
        faceQuad2(glass, bx, by, cx, cy, wallPx, c - 0.11f, c + 0.11f, 0.42f, 0.76f, fx)
    }
}

fun DrawScope.renderScene(sim: CsSim, g: CsGeo, bake: CsBake, fx: CsFx) {
    // Fade window for timed texts: ramps in over 0.25 s after t0 and out over 0.5 s before t1,
    // capped at 1. With t0 = 2.4, t = 2.5 gives 0.4. Outside the window it is negative, which
    // drawFloat skips.
    fun win(t: Float, t0: Float, t1: Float): Float =
        min(min(1f, (t - t0) * 4f), min(1f, (t1 - t) * 2f))

    val u = g.u
    val time = sim.time
    val night = sim.night
    val accent = sim.accent
    val objs = sim.objs
    // The ground bitmap follows the camera: the translate and zoom from g, shifted by the bake's
    // origin, and enlarged by 1.6666666 before drawing.
    withTransform({
        translate(g.ox, g.oy)
        scale(g.z, g.z, Offset.Zero)
        translate(-bake.ox0, -bake.oy0)
        scale(1.6666666f, 1.6666666f, Offset.Zero)
    }) {
        drawImage(bake.bmp)
    }
    // Clears the window and glow lists, which the world pass below fills again.
    fx.n = 0
    fx.silh = -1
    fx.ng = 0
    val shakeNow = sim.shakeNow
    // Shake offsets are up to 3u in x and 2u in y. k = shake * 4 keeps full amplitude while shake
    // is at least 0.25: stepBattle's 0.4 shakes fully for 0.15 s, then tapers.
    withTransform({
        if (shakeNow > 0f) {
            val k = shakeNow * 4f
            translate(sin(90f * time) * 3f * u * min(1f, k), cos(70f * time) * 2f * u * min(1f, k))
        }
    }) {
        drawPondLive(g, time, sim.low)
        drawBalls(sim, g)
        drawGameStuff(sim, g, time)
        for (i in 0 until 5) {
            drawSheep(g, sim.shU[i], sim.shV[i], time, if (sim.shRight[i]) 1.57f else -1.57f, sim.shWait[i] <= 0f)
        }
        // Objects more than 150u outside the viewport are skipped.
        val cull = u * 150f
        var bugDrawn = !sim.mVis
        var petDrawn = false
        // Objects come back to front; the pet and the bug are slotted in by depth.
        if (objs != null) {
            for (i in 0 until objs.n) {
                val depth = objs.u[i] + objs.v[i]
                // The pet draws just before the first object that is not closer to the back than
                // it. A pet at u + v = 1.0 draws after an object at 0.9 and before one at 1.05, so
                // nearer objects cover it. The test runs even when culling skips that object.
                if (!petDrawn && sim.pu + sim.pv <= depth) {
                    drawPetNow(sim, g)
                    petDrawn = true
                }
                if (!bugDrawn && sim.mu + sim.mv <= depth) {
                    drawBug(sim, g, time)
                    bugDrawn = true
                }
                val sx = g.x(objs.u[i], objs.v[i])
                val sy = g.y(objs.u[i], objs.v[i])
                if (sx > -cull && sx < g.w + cull && sy > -cull && sy < g.h + cull) {
                    drawObject(sim, g, objs, i, fx)
                }
            }
        }
        // A pet or bug in front of every object, or with no object list at all, draws last here.
        if (!petDrawn) {
            drawPetNow(sim, g)
        }
        if (!bugDrawn) {
            drawBug(sim, g, time)
        }
        drawEntities(sim, g, time)
        sim.drawParticles(this, true)
    }
    // Cache key for the light brush, at 1% steps: night 0.5 and warm 0.2 give 50020. The brush is
    // rebuilt only when the key or the width changes.
    val key = (night * 100f).toInt() * 1000 + (sim.warm * 100f).toInt()
    if (key != sim.ambKey || sim.ambW != g.w) {
        sim.ambKey = key
        sim.ambW = g.w
        // The tint warms toward sunrise or sunset colour with warm, then blends toward a night
        // colour as night rises. The edge is 40% darker for a vignette.
        val tint = lerp(lerp(Color.White, Color(4294957488), sim.warm * 0.9f), Color(4284377774), night)
        val edge = lerp(tint, Color(4282070354), 0.4f)
        sim.amb = Brush.radialGradient(
            0f to tint,
            0.5f to tint,
            1f to edge,
            center = Offset(g.w / 2f, g.h / 2f),
            radius = max(g.w, g.h) * 0.75f,
        )
    }
    // Multiply darkens everything drawn so far. The windows, glows, stars and overlays drawn after
    // it are not darkened.
    drawRect(sim.amb!!, blendMode = BlendMode.Multiply)
    drawWeather(sim, g)
    drawFireGlow(
        g, time,
        if (sim.dormant) 0f else min(sim.streak, 30) / 30f * 1.1f + 0.7f,
        sim.dormant, night,
    )
    // Windows light up from night 0.05 at 95% of the night amount, each with an additive glow
    // around its corner average.
    if (night > 0.05f) {
        for (i in 0 until fx.n) {
            val win = fx.win
            val b = i * 8
            poly4(
                Color(4294955642).copy(alpha = 0.95f * night),
                win[b], win[b + 1], win[b + 2], win[b + 3], win[b + 4], win[b + 5], win[b + 6], win[b + 7],
            )
            val cx = (win[b] + win[b + 2] + win[b + 4] + win[b + 6]) / 4f
            val cy = (win[b + 1] + win[b + 3] + win[b + 5] + win[b + 7]) / 4f
            drawCircle(Color(4294952043).copy(alpha = 0.13f * night), u * 15f, Offset(cx, cy), blendMode = BlendMode.Plus)
            // The silhouette needs night above 0.2 and sits in the window index that wallDetails
            // recorded.
            if (i == fx.silh && night > 0.2f) {
                // Cat silhouette sitting in the lit window.
                val sc = Color(4280951350).copy(alpha = night)
                val bodyW = u * 6.4f
                drawOval(sc, Offset(cx - u * 3.2f, cy - u * 1f), Size(bodyW, 5.5f * u))
                val headR = u * 2.4f
                drawCircle(sc, headR, Offset(cx, cy - u * 2.6f))
                val earIn = u * 0.8f
                val earOut = u * 2.2f
                val earBase = cy - 3.6f * u
                val earMid = cy - 4.2f * u
                val earTip = cy - bodyW
                poly3(sc, cx - headR, earBase, cx - earIn, earMid, cx - earOut, earTip)
                poly3(sc, cx + headR, earBase, cx + earIn, earMid, cx + earOut, earTip)
            }
        }
    }
    // fx.glow holds triples of x, y and size; each adds a glow of 0.3 times its size.
    for (i in 0 until fx.ng) {
        val b = i * 3
        drawCircle(
            accent.copy(alpha = night * 0.25f + 0.2f),
            fx.glow[b + 2] * 0.3f,
            Offset(fx.glow[b], fx.glow[b + 1]),
            blendMode = BlendMode.Plus,
        )
    }
    if (night > 0.3f) {
        for (i in 0 until 60) {
            val b = i * 3
            // Stars are triples in bake coordinates, mapped through the same camera as the ground
            // bitmap; the third value sets both size and twinkle phase.
            val sx = g.ox + g.z * (bake.stars[b] - bake.ox0)
            val sy = g.oy + g.z * (bake.stars[b + 1] - bake.oy0)
            if (sx < 0f || sx > g.w || sy < 0f || sy > g.h) continue
            // Low mode holds the twinkle at half brightness, so it does not change from frame to
            // frame.
            val twinkle = if (sim.low) 0.5f else sin(bake.stars[b + 2] * 20f + 1.3f * time) * 0.5f + 0.5f
            drawCircle(
                Color.White.copy(alpha = night * twinkle * 0.8f),
                (bake.stars[b + 2] + 0.9f) * u,
                Offset(sx, sy),
            )
        }
        if (!sim.low) {
            // Fireflies over the pond.
            val pondX = g.x(0.5f, 0.93f)
            val pondY = g.y(0.5f, 0.93f)
            // Seven fireflies wander around a point 12u above the pond and light only while their
            // sine is positive.
            for (i in 0 until 7) {
                val f = i.toFloat()
                val glow = max(0f, sin(1.9f * f + 1.5f * time))
                val x = sin(1.7f * f + time * 0.4f) * 48f * u + pondX
                val y = cos(f * 2.3f + 0.33f * time) * 16f * u + (pondY - u * 12f)
                val a = night * glow
                drawCircle(Color(4292345722).copy(alpha = a * 0.35f), u * 5f, Offset(x, y), blendMode = BlendMode.Plus)
                drawCircle(Color(4294115248).copy(alpha = a), u * 1.2f, Offset(x, y))
            }
        }
    }
    drawMeteors(sim, g)
    sim.drawParticles(this, false)
    if (sim.dotOn) {
        val dx = g.x(sim.dotU, sim.dotV)
        val dy = g.y(sim.dotU, sim.dotV)
        val pulse = sin(18f * time) * 0.15f + 1f
        drawCircle(Color(4294921613).copy(alpha = 0.35f), 11f * u * pulse, Offset(dx, dy), blendMode = BlendMode.Plus)
        drawCircle(Color(4294930341).copy(alpha = 0.85f), u * 5f, Offset(dx, dy))
        drawCircle(Color.White, u * 2f, Offset(dx, dy))
    }
    if (sim.battle) {
        val btNow = sim.btNow
        val mx = g.x(sim.mu, sim.mv)
        val my = g.y(sim.mu, sim.mv)
        val rise = u * 16f
        val hitY = my - rise
        // The hit flash covers 2 to 2.4 s of the battle. The burst starts at 2.05 s and lasts 0.35
        // s, with eight rays 45 degrees (0.7854 rad) apart.
        if (btNow in 2f..2.4f) {
            val s = (btNow - 2.05f) / 0.35f
            if (btNow > 2.05f) {
                val fade = 1f - s
                drawCircle(Color.White.copy(alpha = 0.6f * fade), u * 4f + u * 30f * s, Offset(mx, hitY), blendMode = BlendMode.Plus)
                for (k in 0 until 8) {
                    val ang = k * 0.7854f
                    val ri = (s * 14f + 6f) * u
                    val ro = (s * 40f + 14f) * u
                    val base = if (k % 2 == 0) Color.White else Color(4294955642)
                    drawLine(
                        base.copy(alpha = fade),
                        Offset(cos(ang) * ri + mx, hitY + sin(ang) * ri),
                        Offset(cos(ang) * ro + mx, hitY + sin(ang) * ro),
                        u * 2.4f,
                        StrokeCap.Round,
                    )
                }
            }
            // The claw swipe arcs sweep open over the first 0.25 s after the hit as they fade.
            val swing = ((btNow - 2f) / 0.25f).coerceIn(0f, 1f)
            for (k in 0 until 3) {
                val f = k.toFloat()
                val startOff = 10f * f
                val off = (f * 5f + 22f) * u
                val d = (startOff + 44f) * u
                drawArc(
                    Color.White.copy(alpha = 1f - swing),
                    -70f + startOff,
                    100f * swing,
                    false,
                    Offset(mx - off, hitY - off),
                    Size(d, d),
                    style = Stroke(width = u * 2f, cap = StrokeCap.Round),
                )
            }
        }
        val px = sim.petX(g)
        val ty = sim.petY(g) - u * 105f
        // A solved round shows "+XP" rising 30u/s from 2.4 s and the rating text a little lower
        // from 2.7 s. A combo of 3 or more adds the combo text at 2.6 s.
        if (sim.bSolvedNow) {
            drawFloat(
                sim.txtXp, px,
                ty - (btNow - 2.4f).coerceAtLeast(0f) * 30f * u,
                win(btNow, 2.4f, 4f),
                Color(4294961576),
            )
            drawFloat(
                sim.txtRating, px,
                ty + rise - (btNow - 2.7f).coerceAtLeast(0f) * 30f * u,
                win(btNow, 2.7f, 4.3f),
                Color(4288475336),
            )
            if (sim.comboNow >= 3) {
                drawFloat(
                    sim.txtCombo, u * 46f + px, u * 30f + ty,
                    win(btNow, 2.6f, 4.6f),
                    lerp(accent, Color.White, 0.4f),
                )
            }
        } else {
            // A missed round shows "Next pounce!" from 3.2 s, rising more slowly.
            drawFloat(
                sim.txtNext, px,
                ty - (btNow - 3.2f).coerceAtLeast(0f) * 12f * u,
                win(btNow, 3.2f, 4.6f),
                lerp(accent, Color.White, 0.55f),
            )
        }
    }
    if (sim.meowT >= 0f) {
        val txt = sim.txtMeow
        if (txt != null) {
            // The meow bubble lasts 1.6 s, holds full alpha for its first two thirds (p = 0.8
            // gives 0.6), and rises 14u.
            val p = sim.meowT / 1.6f
            val alpha = min(1f, (1f - p) * 3f)
            val px = sim.petX(g)
            val by = sim.petY(g) - 112f * u - p * 14f * u
            // The pill pads the text by 14u in width and 6u in height; its corner radius of half
            // the height gives round ends.
            val bw = u * 14f + txt.size.width
            val bh = u * 6f + txt.size.height
            val top = by - bh
            drawRoundRect(
                Color(4293782008).copy(alpha = 0.92f * alpha),
                Offset(px - bw / 2f, top),
                Size(bw, bh),
                CornerRadius(bh / 2f, bh / 2f),
            )
            drawText(txt, Color(4280556088), Offset(px - txt.size.width / 2f, top + u * 3f), alpha)
        }
    }
}

// Waits for the next frame on the frame clock of the calling coroutine.
@OptIn(ExperimentalComposeApi::class)
internal suspend fun withFrameNanosCompat(block: (Long) -> Unit) {
    coroutineContext.monotonicFrameClock.withFrameNanos { block(it) }
}

/**
 * The companion scene's world: the cat and what it does by itself, the battle it plays out, the
 * minigames, the wildlife, weather, light and particles. Positions are world (u, v) unless said.
 */
class CsSim {
    // What the scene is told.
    var stage = 0
    var mood = ""
    var streak = 0
    var dormant = false
    /**
     * Starts at -1, so CompanionScene's allowRants test depends only on level until a rating of 0
     * or more arrives.
     */
    var rating = -1
    var due = 0
    var accent = Color.White
    var objs: CsObjs? = null
    var tableLabel: TextLayoutResult? = null
    var txtXp: TextLayoutResult? = null
    var txtNext: TextLayoutResult? = null
    var txtMeow: TextLayoutResult? = null
    var txtRating: TextLayoutResult? = null
    var txtCombo: TextLayoutResult? = null
    /**
     * Set from the draw cache. It stays null until the first draw, so celebrate, onTap and
     * drawParticles return early before then.
     */
    var geo: CsGeo? = null
    /**
     * When set, the butterfly (outside its game), meteors, weather, fish, the bird's arrival and
     * star twinkle are held back.
     */
    var low = false

    // Clock and light.
    var time = 0f
    var night = 0f
    var warm = 0f
    var ambKey = -1
    var ambW = 0f
    var amb: Brush? = null
    /**
     * Starts at 99, past the 30 s refresh, so the first step works out the light at once.
     */
    private var lightT = 99f

    // The cat.
    var pu = CsMap.SEAT_U
    var pv = CsMap.SEAT_V
    val pose = CsPose()
    var flip = false
    /**
     * Screen-pixel offsets applied when drawing the cat; drawLift is recomputed from lift in each
     * step.
     */
    var drawLift = 0f
    var drawSquash = 0f
    var drawLean = 0f
    var trail = false
    /**
     * mode is how the cat is acting now; act is the activity it is carrying out, which arrive()
     * and M_ACT branch on.
     */
    private var mode = M_IDLE
    private var act = 0
    /**
     * The initial 1.5 s of idling passes before the first activity is picked.
     */
    private var modeT = 1.5f
    private var actT = 0f
    /**
     * Walk target in world coordinates, reached at speed world units per second.
     */
    private var tu = pu
    private var tv = pv
    private var speed = 0.12f
    private var yarnI = 0
    private var lift = 0f
    private var blinkT = 3f
    private var plays = 0
    /**
     * Two-float output buffer that CsMap.freeNear writes a spot into. It is reused by every call
     * here, so each result is read right after the call.
     */
    private val free = FloatArray(2)

    // Yarn balls: 0 to 2 hang from the wool posts, 3 is the one dropped or kicked in a game.
    val bOn = BooleanArray(4)
    val bu = FloatArray(4)
    val bv = FloatArray(4)
    val bax = FloatArray(4)
    val bay = FloatArray(4)
    val brot = FloatArray(4)
    /**
     * Ball velocities; both zero means the ball is at rest.
     */
    private val bvu = FloatArray(4)
    private val bvv = FloatArray(4)

    // Battle and its monster.
    var battle = false
    var btNow = 0f
    var bSolvedNow = false
    var comboNow = 0
    var mKind = 0
    var mu = 0f
    var mv = 0f
    var mLift = 0f
    var mSqX = 1f
    var mSqY = 1f
    var mLaugh = 0f
    var mVis = false
    var shakeNow = 0f

    // Wildlife.
    var bflyU = 0.3f
    var bflyV = 0.4f
    private var bflyTu = 0.3f
    private var bflyTv = 0.4f
    var leafOn = false
    var leafX = 0f
    var leafY = 0f
    var leafFly = 0f
    var fishT = -1f
    private var fishWait = 8f
    var bird = false
    var birdState = 0
    var birdT = 0f
    var birdU = DG_U
    var birdV = DG_V
    private var birdWait = 20f
    val shU = FloatArray(5)
    val shV = FloatArray(5)
    val shRight = BooleanArray(5)
    val shWait = FloatArray(5)
    private val shTu = FloatArray(5)
    private val shTv = FloatArray(5)
    var milkWob = 0f
    var meowT = -1f

    // Minigames: 1 catch the mouse, 2 butterfly, 3 yarn soccer.
    var game = 0
    var score = 0
    var gameT = 0f
    var best = 0
    var gameDone = 0
    var mouseOn = false
    var mmU = 0.5f
    var mmV = 0.5f
    var mmRight = true
    private var mmTu = 0.5f
    private var mmTv = 0.5f
    var goalU = 0.86f
    var goalV = 0.5f

    // The finger's dot the cat chases.
    var dotOn = false
    var dotU = 0f
    var dotV = 0f

    // Meteors, in screen pixels.
    val mlife = FloatArray(4)
    val mx = FloatArray(4)
    val my = FloatArray(4)
    val mvx = FloatArray(4)
    val mvy = FloatArray(4)
    private var meteorWait = 4f

    // Weather: 0 snow, 1 rain; wseed holds two seeds per drop.
    var wAmt = 0f
    var wKind = 0
    /**
     * Two random seeds for each of the 60 weather drops.
     */
    val wseed = FloatArray(120) { Random.nextFloat() }
    private var wTarget = 0f
    private var wWait = 40f

    // Particles, in screen pixels.
    private val pk = IntArray(PN)
    private val px = FloatArray(PN)
    private val py = FloatArray(PN)
    private val pvx = FloatArray(PN)
    private val pvy = FloatArray(PN)
    private val plife = FloatArray(PN)
    private val pmax = FloatArray(PN)
    private val pcol = IntArray(PN)
    private var zWait = 0f

    init {
        for (i in 0 until 3) {
            bOn[i] = true
            // Post balls start 0.02 off their anchors, the same spot stepBalls lets them drift
            // back to.
            bax[i] = CsMap.WOOL[i * 2]; bay[i] = CsMap.WOOL[i * 2 + 1]
            bu[i] = bax[i] + 0.02f; bv[i] = bay[i] + 0.02f
        }
        val pa = CsMap.PASTURE
        // Sheep start at random inside the pasture inset by 0.05, with staggered waits up to 4 s
        // so they do not all move at once.
        for (i in 0 until 5) {
            shU[i] = mix(pa[0] + 0.05f, pa[2] - 0.05f, Random.nextFloat())
            shV[i] = mix(pa[1] + 0.05f, pa[3] - 0.05f, Random.nextFloat())
            shTu[i] = shU[i]; shTv[i] = shV[i]
            shWait[i] = Random.nextFloat() * 4f
        }
    }

    fun petX(g: CsGeo): Float = g.x(pu, pv)
    fun petY(g: CsGeo): Float = g.y(pu, pv)

    /** How far ball [i] has rolled from its anchor, 0 to 1. */
    fun unravel(i: Int): Float = (hypot(bu[i] - bax[i], bv[i] - bay[i]) / 0.35f).coerceIn(0f, 1f)

    /** The cat comes in through the door on the right and walks to its seat. */
    fun enterFromDoor() {
        pu = EN_U; pv = EN_V
        // The cat is placed at the door and walks to the seat as an ordinary wander.
        go(CsMap.SEAT_U, CsMap.SEAT_V, A_WANDER, 0.14f)
    }

    fun loadPlays(n: Int) {
        plays = n
    }

    /** A level up: fireworks, confetti and a meow. */
    fun celebrate() {
        val g = geo
        // The meow shows even before the first draw; the particles need geo for screen positions.
        meowT = 0f
        if (g == null) return
        for (k in 0 until 3) {
            // Three firework bursts at 25%, 50% and 75% of the width in the top 20..30% of the
            // height, 14 sparks each at up to 80u/s. 24 confetti pieces then burst above the cat.
            val cx = g.w * (0.25f + k * 0.25f)
            val cy = g.h * (0.2f + Random.nextFloat() * 0.1f)
            burst(PK_FW, cx, cy, 14, 160f * g.u / 2f, 1.4f)
        }
        burst(PK_CONF, petX(g), petY(g) - 60f * g.u, 24, 120f * g.u / 2f, 1.8f)
    }

    /** Any press pricks up the cat's ears. */
    fun onPress(pos: Offset) {
        // Only the pose is touched; the ears relax again at 0.8 per second in step.
        pose.alert = 1f
    }

    /** A tap on the cat makes it meow; elsewhere it walks there, or chases the dot in a game. */
    fun onTap(pos: Offset) {
        val g = geo ?: return
        val dx = pos.x - petX(g)
        // The hit circle has a radius of 40u around a point 20u above the cat's feet and follows
        // it while it is lifted.
        val dy = pos.y - (petY(g) + drawLift - 20f * g.u)
        if (hypot(dx, dy) < 40f * g.u) {
            meowT = 0f
            burst(PK_HEART, petX(g), petY(g) - 50f * g.u, 4, 30f * g.u, 1.2f)
            // A tap wakes a napping cat into a short sit.
            if (mode == M_NAP) setMode(M_SIT, 2f)
            return
        }
        val u = g.toU(pos.x, pos.y)
        val v = g.toV(pos.x, pos.y)
        // During a battle, taps off the cat are ignored.
        if (battle) return
        // In a game the tap places the dot and starts a 1.2 s chase.
        if (game != 0) {
            dotOn = true; dotU = u; dotV = v
            setMode(M_CHASE, 1.2f)
            return
        }
        CsMap.freeNear(u, v, free)
        go(free[0], free[1], A_WANDER, 0.16f)
    }

    /** The finger moves the red dot; the cat chases it. */
    fun touch(x: Float, y: Float, g: CsGeo, start: Boolean) {
        if (battle) return
        dotOn = true
        dotU = g.toU(x, y)
        dotV = g.toV(x, y)
        // A new drag, or a cat doing something else, starts a 99 s chase, so the chase lasts as
        // long as the finger stays down.
        if (start || mode != M_CHASE) setMode(M_CHASE, 99f)
    }

    fun release() {
        if (!dotOn) return
        dotOn = false
        // In a game the cat keeps its mode on release; otherwise it sits for 2 s.
        if (mode == M_CHASE && game == 0) setMode(M_SIT, 2f)
    }

    fun camGesture(dx: Float, dy: Float, zoom: Float, g: CsGeo) {
        g.cam(dx, dy, zoom)
    }

    /** Drops the yarn ball where the finger is; the cat goes to play with it. */
    fun dropYarn(x: Float, y: Float, g: CsGeo) {
        CsMap.freeNear(g.toU(x, y), g.toV(x, y), free)
        bOn[3] = true
        // The anchor moves to the drop point, so unravel is measured from there.
        bu[3] = free[0]; bv[3] = free[1]
        bax[3] = free[0]; bay[3] = free[1]
        bvu[3] = 0f; bvv[3] = 0f
        // The cat is sent to play only outside battles and games.
        if (!battle && game == 0) {
            go(free[0], free[1], A_WOOL, 0.16f)
            yarnI = 3
        }
    }

    fun startBattle(b: CsBattle) {
        battle = true
        btNow = 0f
        bSolvedNow = b.solved
        comboNow = b.combo
        mKind = b.diff
        dotOn = false
        // The monster appears a little ahead of the cat.
        val side = if (pu > 0.6f) -1f else 1f
        flip = side > 0f
        CsMap.freeNear(pu + side * 0.12f, pv + 0.02f, free)
        mu = free[0]; mv = free[1]
        mVis = true
        mLift = 0f; mSqX = 1f; mSqY = 1f; mLaugh = 0f
        // The 99 s only keeps the mode from running out: stepPet hands a battle to stepPetBattle,
        // and stepBattle ends it at 5 s.
        setMode(M_WATCH, 99f)
    }

    fun startGame(k: Int) {
        if (battle) return
        game = k
        score = 0
        gameT = 30f
        gameDone = 0
        // A store failure or missing value leaves best at 0.
        best = runCatching { Graph.store.kvGet("cat_best_$k")?.toIntOrNull() }.getOrNull() ?: 0
        when (k) {
            1 -> { mouseOn = true; mmU = MA_U; mmV = MA_V; newMouseTarget() }
            2 -> { bflyU = PA_U; bflyV = PA_V - 0.2f }
            else -> {
                bOn[3] = true
                // The soccer ball starts 0.08 beside the seat, and the goal resets to its default
                // spot.
                bu[3] = CsMap.SEAT_U + 0.08f; bv[3] = CsMap.SEAT_V
                bax[3] = bu[3]; bay[3] = bv[3]
                bvu[3] = 0f; bvv[3] = 0f
                goalU = 0.86f; goalV = 0.5f
            }
        }
        setMode(M_CHASE, 99f)
    }

    fun stopGame() {
        if (game == 0) return
        endGame(false)
    }

    private fun endGame(finished: Boolean) {
        // Only a game that ran out its timer counts a play and may save a best score; stopGame
        // passes false and saves nothing.
        if (finished) {
            gameDone = game
            plays++
            runCatching { Graph.store.kvPut("cat_plays", plays.toString()) }
            if (score > best) {
                best = score
                runCatching { Graph.store.kvPut("cat_best_$game", score.toString()) }
            }
        }
        game = 0
        gameT = 0f
        mouseOn = false
        dotOn = false
        setMode(M_SIT, 2f)
    }

    private fun newMouseTarget() {
        // Picks a free spot near a random point with u in 0.2..0.85 and v in 0.25..0.85.
        CsMap.freeNear(0.2f + Random.nextFloat() * 0.65f, 0.25f + Random.nextFloat() * 0.6f, free)
        mmTu = free[0]; mmTv = free[1]
    }

    private fun setMode(m: Int, t: Float) {
        mode = m
        modeT = t
        // Resetting actT restarts the timing of every mode's animation.
        actT = 0f
    }

    private fun go(u: Float, v: Float, a: Int, sp: Float) {
        tu = u; tv = v; act = a; speed = sp
        // Walking gives up after 20 s and calls arrive() anyway, so an unreachable target cannot
        // hold the cat.
        setMode(M_WALK, 20f)
    }

    /** Picks the next thing to do by itself. */
    private fun pickActivity() {
        // A resting or dormant companion goes to nap whatever the pool would have given.
        if (mood == "rest" || dormant) {
            go(CsMap.NAP_U, CsMap.NAP_V, A_NAP, 0.1f)
            return
        }
        val a = POOL[Random.nextInt(POOL.size)]
        val o = objs
        // Finds the first object of the kind and a free spot 0.05 beyond it, written to free.
        fun spot(kind: Int): Boolean {
            if (o == null) return false
            for (i in 0 until o.n) if (o.kind[i] == kind) {
                CsMap.freeNear(o.u[i] + 0.05f, o.v[i] + 0.05f, free)
                return true
            }
            return false
        }
        when (a) {
            A_NAP -> go(CsMap.NAP_U, CsMap.NAP_V, a, 0.1f)
            A_SCR -> if (spot(8)) go(free[0], free[1], a, 0.12f) else pickWander()
            A_MILK -> if (spot(10)) go(free[0], free[1], a, 0.12f) else pickWander()
            A_TREE -> { CsMap.freeNear(TREE_U + 0.05f, TREE_V + 0.05f, free); go(free[0], free[1], a, 0.13f) }
            // Climbing the roof needs object kind 1 or 2 in the scene; without one the cat wanders
            // instead.
            A_ROOF -> if (o?.hasKind(1) == true || o?.hasKind(2) == true) {
                CsMap.freeNear(HUT_U, HUT_V + 0.16f, free); go(free[0], free[1], a, 0.13f)
            } else pickWander()
            A_FISH -> go(PA_U, PA_V, a, 0.12f)
            // Stalking the bird needs a perched bird; the cat creeps up slowly to a spot 0.12
            // short of it.
            A_BIRD -> if (bird && birdState == 1) {
                CsMap.freeNear(birdU - 0.12f, birdV, free); go(free[0], free[1], a, 0.08f)
            } else pickWander()
            A_WOOL -> {
                val i = Random.nextInt(3)
                CsMap.freeNear(bu[i] + 0.04f, bv[i] + 0.04f, free)
                yarnI = i
                go(free[0], free[1], a, 0.13f)
            }
            A_AGIL -> go(CsMap.HURDLES[0] - 0.08f, CsMap.HURDLES[1], a, 0.14f)
            // A zoom walks to a wander point at 0.38 instead of 0.12, and the walking code draws a
            // trail for it.
            A_ZOOM -> { pickWander(); act = A_ZOOM; speed = 0.38f }
            // The butterfly chase needs no walk first; M_CHASE follows the butterfly for 4 s.
            A_BFLY -> { act = a; setMode(M_CHASE, 4f) }
            A_LEAF -> {
                val g = geo
                if (g != null) {
                    leafOn = true; leafFly = 0f
                    leafX = petX(g) + (if (flip) 30f else -30f) * g.u
                    leafY = petY(g) - 4f * g.u
                }
                act = a; setMode(M_ACT, 2.5f)
            }
            A_WANDER -> pickWander()
            else -> { act = a; setMode(if (a == A_STRETCH) M_STRETCH else M_ACT, 2.5f + Random.nextFloat() * 2f) }
        }
    }

    private fun pickWander() {
        val p = CsMap.WP
        // CsMap.WP holds (u, v) pairs; one pair is picked at random.
        val i = Random.nextInt(p.size / 2)
        CsMap.freeNear(p[i * 2], p[i * 2 + 1], free)
        go(free[0], free[1], A_WANDER, 0.12f)
    }

    /** Arrived where the activity happens. */
    private fun arrive() {
        when (act) {
            A_NAP -> setMode(M_NAP, 10f + Random.nextFloat() * 10f)
            A_FISH -> { setMode(M_WATCH, 6f); fishT = -1f; fishWait = 0.5f }
            A_BIRD -> setMode(M_WATCH, 2.5f)
            A_WOOL -> setMode(M_YARN, 4f)
            // The agility run re-aims the cat past the third hurdle pair (HURDLES[4], HURDLES[5])
            // and runs there in M_ACT.
            A_AGIL -> { tu = CsMap.HURDLES[4] + 0.08f; tv = CsMap.HURDLES[5]; setMode(M_ACT, 6f) }
            A_TREE, A_ROOF -> setMode(M_ACT, 5f)
            A_MILK -> { setMode(M_ACT, 4f); milkWob = 1f }
            // After a wander or zoom the cat sits or idles, even odds, for 2 to 5 s.
            A_WANDER, A_ZOOM -> setMode(if (Random.nextFloat() < 0.5f) M_SIT else M_IDLE, 2f + Random.nextFloat() * 3f)
            else -> setMode(M_ACT, 3f)
        }
    }

    /** Moves the cat toward (u, v); true once it is there. */
    private fun moveTo(u: Float, v: Float, sp: Float, dt: Float): Boolean {
        val du = u - pu
        val dv = v - pv
        val d = hypot(du, dv)
        if (d < 0.01f) return true
        // The step never overshoots: speed 0.12 at 60 fps moves about 0.002 a frame, and a target
        // 0.001 away is reached in that frame.
        val step = min(d, sp * dt)
        val nu = pu + du / d * step
        val nv = pv + dv / d * step
        // If the full step is blocked, it tries each axis alone, then a sideways step at right
        // angles to the path. If all are blocked it reports arrival, so the caller does not stay
        // stuck.
        if (!CsMap.blocked(nu, nv)) {
            pu = nu; pv = nv
        } else if (!CsMap.blocked(nu, pv)) {
            pu = nu
        } else if (!CsMap.blocked(pu, nv)) {
            pv = nv
        } else {
            // Stuck against something: slide sideways.
            val su = pu - dv / d * step
            val sv = pv + du / d * step
            if (!CsMap.blocked(su, sv)) { pu = su; pv = sv } else return true
        }
        // Screen x grows with u - v, so the cat faces right when that grows.
        if (abs(du - dv) > 0.002f) flip = du - dv > 0f
        // The walk cycle advances 90 times the speed per second.
        pose.walk += dt * sp * 90f
        return false
    }

    /** Advances everything by [dt] seconds. */
    fun step(dt: Float, g: CsGeo) {
        // dt is clamped to 0..0.1 s, so a stalled frame cannot jump the world ahead.
        val d = dt.coerceIn(0f, 0.1f)
        time += d
        stepLight(d)
        // Pet before battle: stepPetBattle reads btNow from the previous frame, and stepBattle may
        // then end the battle and set the sit mode.
        stepPet(d, g)
        stepBattle(d)
        stepGame(d)
        stepBalls(d)
        stepWildlife(d, g)
        stepSky(d, g)
        stepParticles(d)
        if (meowT >= 0f) {
            meowT += d
            if (meowT > 1.6f) meowT = -1f
        }
        milkWob = max(0f, milkWob - d * 0.5f)
        shakeNow = max(0f, shakeNow - d)
        pose.alert = max(0f, pose.alert - d * 0.8f)
        blinkT -= d
        // A blink closes the eyes for the last 0.12 s before each reset, every 2.5 to 5.5 s.
        pose.blink = if (blinkT < 0.12f) 1f else 0f
        if (blinkT < 0f) blinkT = 2.5f + Random.nextFloat() * 3f
        // lift is in units of g.u; negative screen y raises the cat.
        drawLift = -lift * g.u
    }

    private fun stepLight(dt: Float) {
        lightT += dt
        // Reads the clock every 30 s at most.
        if (lightT < 30f) return
        lightT = 0f
        val c = Calendar.getInstance()
        val h = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60f
        // Full night before 5:00 and from 21:00. It fades out until 7:00 and back in from 18:00:
        // at 19:30, h = 19.5 gives 0.5.
        night = when {
            h < 5f -> 1f
            h < 7f -> 1f - (h - 5f) / 2f
            h < 18f -> 0f
            h < 21f -> (h - 18f) / 3f
            else -> 1f
        }
        // Warm light around sunrise and sunset.
        warm = max(1f - abs(h - 6.5f), 1f - abs(h - 18.5f) / 1.5f).coerceIn(0f, 1f)
    }

    private fun stepPet(dt: Float, g: CsGeo) {
        modeT -= dt
        actT += dt
        trail = false
        var targetLift = 0f
        var sit = 0f
        var lie = 0f
        // The per-frame pose values are reset here, and each mode below sets only what it needs.
        pose.sleep = 0f
        pose.mouth = max(0f, pose.mouth - dt * 2f)
        pose.paw = 0f
        pose.tail = 0.5f
        drawLean = 0f
        drawSquash = 0f
        if (battle) {
            // Returns before the easing at the end: the battle drives lift and pose directly.
            stepPetBattle()
            return
        }
        when (mode) {
            M_WALK -> {
                trail = act == A_ZOOM
                if (moveTo(tu, tv, speed, dt) || modeT < 0f) arrive()
            }
            M_IDLE -> if (modeT < 0f) pickActivity()
            M_SIT -> { sit = 1f; if (modeT < 0f) pickActivity() }
            M_NAP -> {
                lie = 1f
                pose.sleep = 1f
                zWait -= dt
                if (zWait < 0f) {
                    zWait = 1.6f
                    spawn(PK_Z, petX(g) + (if (flip) 14f else -14f) * g.u, petY(g) - 30f * g.u, 6f * g.u, -14f * g.u, 2f, 0)
                }
                // A nap ends in a stretch unless the mood is rest, in which case modeT is reset to
                // 10 and the nap goes on.
                if (modeT < 0f && mood != "rest") setMode(M_STRETCH, 2f)
                if (modeT < 0f) modeT = 10f
            }
            M_STRETCH -> {
                lie = 0.5f
                drawSquash = 0.15f * sin(min(1f, actT / 2f) * PIF)
                if (modeT < 0f) pickActivity()
            }
            M_WATCH -> {
                sit = 1f
                pose.tail = 1f
                // In the last 0.6 s of watching a perched bird the cat pounces and the bird
                // leaves.
                if (act == A_BIRD && modeT < 0.6f && bird && birdState == 1) {
                    // Pounce: the bird flies off.
                    targetLift = 10f
                    birdState = 2; birdT = 0f
                }
                if (modeT < 0f) pickActivity()
            }
            M_YARN -> {
                val i = yarnI
                pose.paw = abs(sin(actT * 6f))
                // A kick every 0.8 s, in the frame where actT wraps past a multiple of 0.8.
                if (actT % 0.8f < dt) kick(i, if (flip) 0.25f else -0.25f, 0.1f)
                if (modeT < 0f) pickActivity()
            }
            M_CHASE -> {
                pose.tail = 1f
                // In a game the cat runs where it was tapped; by itself it chases the butterfly.
                var cu = dotU
                var cv = dotV
                var on = dotOn
                // Outside games, with no dot, A_BFLY makes the butterfly the target.
                if (!on && game == 0 && act == A_BFLY) { cu = bflyU; cv = bflyV; on = true }
                if (on) {
                    CsMap.freeNear(cu, cv, free)
                    val sp = if (game != 0) 0.3f else 0.22f
                    // Only game chases at 0.3 are fast enough for a trail.
                    trail = sp > 0.25f
                    if (moveTo(free[0], free[1], sp, dt)) {
                        sit = 0.5f
                        // Reaching the dot in a game clears it, and the cat waits for the next
                        // tap.
                        if (game != 0) dotOn = false
                    }
                    if (act == A_BFLY && hypot(pu - bflyU, pv - bflyV) < 0.05f) targetLift = 12f
                } else {
                    sit = 0.6f
                    val wu = if (game == 1) mmU else if (game == 2) bflyU else bu[3]
                    val wv = if (game == 1) mmV else if (game == 2) bflyV else bv[3]
                    // Waiting in a game, the cat turns to face the game's target: the mouse, the
                    // butterfly or the ball.
                    if (game != 0 && abs((wu - wv) - (pu - pv)) > 0.01f) flip = wu - wv > pu - pv
                }
                if (modeT < 0f && game == 0 && !dotOn) pickActivity()
            }
            M_ACT -> {
                when (act) {
                A_GROOM -> { sit = 1f; pose.paw = abs(sin(actT * 5f)) }
                A_SCR -> { pose.paw = abs(sin(actT * 9f)); drawLean = -8f }
                A_YAWN -> { sit = 1f; pose.mouth = sin(min(1f, actT / 1.5f) * PIF) }
                A_KNEAD -> { lie = 0.4f; pose.paw = abs(sin(actT * 4f)) }
                A_ROLL -> { lie = 1f; drawLean = sin(actT * 3f) * 40f }
                A_MILK -> { lie = 0.3f; milkWob = 1f }
                A_LEAF -> {
                    pose.paw = abs(sin(actT * 7f))
                    if (actT > 0.8f && leafFly == 0f) leafFly = 0.01f
                }
                A_TREE -> targetLift = if (modeT > 1f) 40f else 0f
                A_ROOF -> targetLift = if (modeT > 1f) 48f else 0f
                A_AGIL -> {
                    trail = true
                    // Reaching the finish ends the run on the next check.
                    if (moveTo(tu, tv, 0.28f, dt)) modeT = min(modeT, 0f)
                    // Jumps over each hurdle.
                    for (k in 0 until CsMap.HURDLES.size / 2) {
                        // The cat lifts 14 units while within 0.03 in u of any hurdle.
                        if (abs(pu - CsMap.HURDLES[k * 2]) < 0.03f) targetLift = 14f
                    }
                }
                else -> sit = 1f
                }
                if (modeT < 0f) pickActivity()
            }
        }
        // Eased toward the targets at 8, 6 and 4 per second, so lift, sit and lie blend smoothly
        // between modes.
        lift += (targetLift - lift) * min(1f, dt * 8f)
        pose.sit += (sit - pose.sit) * min(1f, dt * 6f)
        pose.lie += (lie - pose.lie) * min(1f, dt * 4f)
    }

    private fun stepPetBattle() {
        val t = btNow
        flip = mu - mv > pu - pv
        pose.tail = 1f
        when {
            // Crouch and wiggle, then leap at 1.6 s and land on the monster at 2 s.
            t < 1.6f -> { pose.sit = 0.3f; drawSquash = 0.1f * abs(sin(t * 10f)); pose.alert = 1f }
            t < 2f -> {
                // The leap arcs to 30 units at 1.8 s and lands at 2 s.
                val p = (t - 1.6f) / 0.4f
                lift = sin(p * PIF) * 30f
            }
            else -> { lift = 0f; pose.sit = 0.6f; if (bSolvedNow) pose.mouth = 0.6f }
        }
    }

    private fun stepBattle(dt: Float) {
        if (!battle) return
        val before = btNow
        btNow += dt
        val t = btNow
        val g = geo
        // mLift is in pixels.
        val uu = g?.u ?: 1f
        // The monster bobs up to 4u until the hit at 2 s.
        mLift = abs(sin(t * 5f)) * 4f * uu * (if (t < 2f) 1f else 0f)
        // Crossing 2 s fires once: a shake, sparks, and coins if solved.
        if (before < 2f && t >= 2f) {
            shakeNow = 0.4f
            if (g != null) {
                val x = g.x(mu, mv)
                val y = g.y(mu, mv) - 16f * g.u
                burst(PK_SPARK, x, y, 12, 90f * g.u, 0.6f)
                if (bSolvedNow) burst(PK_COIN, x, y, 8, 60f * g.u, 1.2f)
            }
        }
        if (t >= 2f) {
            if (bSolvedNow) {
                // Squashed flat and gone.
                mSqY = max(0.15f, 1f - (t - 2f) * 3f)
                mSqX = 1f + (1f - mSqY) * 0.6f
                if (t > 2.6f) mVis = false
            } else {
                // It dodges and laughs.
                mLift = abs(sin((t - 2f) * 8f)) * 10f * uu
                mLaugh = (sin(t * 18f) * 0.5f + 0.5f)
            }
        }
        // Battles last 5 s, then the cat sits for 2 s.
        if (t > 5f) {
            battle = false
            mVis = false
            mLaugh = 0f
            setMode(M_SIT, 2f)
        }
    }

    private fun stepGame(dt: Float) {
        if (game == 0) return
        gameT -= dt
        val g = geo
        when (game) {
            1 -> {
                // The mouse scurries between spots; the cat catching it scores.
                val du = mmTu - mmU
                val dv = mmTv - mmV
                val d = hypot(du, dv)
                if (d < 0.02f) newMouseTarget() else {
                    // The mouse runs 0.2 per second toward spots chosen by newMouseTarget.
                    val s = min(d, 0.2f * dt)
                    mmU += du / d * s; mmV += dv / d * s
                    mmRight = du - dv > 0f
                }
                // A catch within 0.05 scores, and the mouse reappears somewhere random.
                if (hypot(pu - mmU, pv - mmV) < 0.05f) {
                    score++
                    if (g != null) burst(PK_HEART, g.x(mmU, mmV), g.y(mmU, mmV) - 10f * g.u, 5, 40f * g.u, 1f)
                    CsMap.freeNear(0.2f + Random.nextFloat() * 0.65f, 0.25f + Random.nextFloat() * 0.6f, free)
                    mmU = free[0]; mmV = free[1]
                    newMouseTarget()
                }
            }
            // A caught butterfly scores and jumps straight to a new random spot.
            2 -> if (hypot(pu - bflyU, pv - bflyV) < 0.05f) {
                score++
                if (g != null) burst(PK_SPARK, g.x(bflyU, bflyV), g.y(bflyU, bflyV) - 30f * g.u, 8, 50f * g.u, 0.8f)
                bflyTu = 0.15f + Random.nextFloat() * 0.7f
                bflyTv = 0.2f + Random.nextFloat() * 0.6f
                bflyU = bflyTu; bflyV = bflyTv
            }
            else -> {
                // The cat kicks the yarn toward the goal; a ball in the goal scores.
                if (hypot(pu - bu[3], pv - bv[3]) < 0.04f) {
                    val du = goalU - bu[3]
                    val dv = goalV - bv[3]
                    val d = max(0.001f, hypot(du, dv))
                    kick(3, du / d * 0.5f, dv / d * 0.5f)
                }
                // The scoring box is ±0.03 in u and ±0.07 in v around the goal, the same span the
                // frame is drawn over.
                if (abs(bu[3] - goalU) < 0.03f && abs(bv[3] - goalV) < 0.07f) {
                    score++
                    if (g != null) burst(PK_CONF, g.x(goalU, goalV), g.y(goalU, goalV) - 20f * g.u, 16, 70f * g.u, 1.2f)
                    bu[3] = CsMap.SEAT_U + 0.08f; bv[3] = CsMap.SEAT_V
                    bvu[3] = 0f; bvv[3] = 0f
                }
            }
        }
        // When the timer runs out, the game finishes and the score is saved.
        if (gameT <= 0f) endGame(true)
    }

    private fun kick(i: Int, du: Float, dv: Float) {
        bvu[i] = du; bvv[i] = dv
    }

    private fun stepBalls(dt: Float) {
        for (i in 0 until 4) {
            if (!bOn[i]) continue
            // A resting post ball drifts back to 0.02 off its anchor at a rate of 0.5 per second;
            // ball 3 stays where it stopped.
            if (bvu[i] == 0f && bvv[i] == 0f) {
                // Hanging balls drift back toward their post.
                if (i < 3) {
                    bu[i] += (bax[i] + 0.02f - bu[i]) * min(1f, dt * 0.5f)
                    bv[i] += (bay[i] + 0.02f - bv[i]) * min(1f, dt * 0.5f)
                }
                continue
            }
            val nu = bu[i] + bvu[i] * dt
            val nv = bv[i] + bvv[i] * dt
            if (CsMap.blocked(nu, nv)) {
                // Hitting something reverses the ball at half speed.
                bvu[i] = -bvu[i] * 0.5f; bvv[i] = -bvv[i] * 0.5f
            } else {
                bu[i] = nu; bv[i] = nv
            }
            // The spin follows screen-horizontal speed (u - v).
            brot[i] += (bvu[i] - bvv[i]) * dt * 900f
            // Velocity decays by 1.6 per second and snaps to rest below 0.01.
            val damp = max(0f, 1f - dt * 1.6f)
            bvu[i] *= damp; bvv[i] *= damp
            if (hypot(bvu[i], bvv[i]) < 0.01f) { bvu[i] = 0f; bvv[i] = 0f }
            // A thread holds the post balls within reach.
            if (i < 3 && unravel(i) >= 1f) { bvu[i] = 0f; bvv[i] = 0f }
        }
    }

    private fun stepWildlife(dt: Float, g: CsGeo) {
        // The butterfly flits between random spots.
        if (hypot(bflyTu - bflyU, bflyTv - bflyV) < 0.02f) {
            bflyTu = 0.1f + Random.nextFloat() * 0.8f
            bflyTv = 0.15f + Random.nextFloat() * 0.7f
        }
        val bs = if (game == 2) 0.09f else 0.06f
        val bd = max(0.001f, hypot(bflyTu - bflyU, bflyTv - bflyV))
        // It flies 0.06 per second, 0.09 in its game, with a small sideways flutter.
        bflyU += (bflyTu - bflyU) / bd * bs * dt + sin(time * 3f) * 0.01f * dt
        bflyV += (bflyTv - bflyV) / bd * bs * dt
        // The swatted leaf flies off.
        if (leafOn && leafFly > 0f) {
            leafFly += dt
            // The leaf flies toward the cat's facing at 40u/s and up at 20u/s until 1.4 s have
            // passed.
            leafX += (if (flip) 40f else -40f) * g.u * dt
            leafY -= 20f * g.u * dt
            if (leafFly > 1.4f) { leafOn = false; leafFly = 0f }
        }
        // A fish jumps now and then.
        if (fishT >= 0f) {
            // A jump lasts 1.2 s; the next comes 8 to 20 s later, and none starts in low mode.
            fishT += dt / 1.2f
            if (fishT > 1f) { fishT = -1f; fishWait = 8f + Random.nextFloat() * 12f }
        } else if (!low) {
            fishWait -= dt
            if (fishWait < 0f) fishT = 0f
        }
        // A bird lands, sits, and leaves.
        birdT += dt
        if (!bird) {
            birdWait -= dt
            if (birdWait < 0f && !low) {
                bird = true; birdState = 0; birdT = 0f
                birdU = DG_U; birdV = DG_V
            }
        } else when (birdState) {
            0 -> if (birdT > 1.6f) { birdState = 1; birdT = 0f }
            1 -> if (birdT > 12f) { birdState = 2; birdT = 0f }
            else -> if (birdT > 2.2f) { bird = false; birdWait = 25f + Random.nextFloat() * 30f }
        }
        // Sheep graze and amble about the pasture.
        val pa = CsMap.PASTURE
        // Each sheep waits, then walks 0.03 per second to a random pasture spot and waits 3 to 9 s
        // there.
        for (i in 0 until 5) {
            if (shWait[i] > 0f) {
                shWait[i] -= dt
                if (shWait[i] <= 0f) {
                    shTu[i] = mix(pa[0] + 0.05f, pa[2] - 0.05f, Random.nextFloat())
                    shTv[i] = mix(pa[1] + 0.05f, pa[3] - 0.05f, Random.nextFloat())
                }
                continue
            }
            val du = shTu[i] - shU[i]
            val dv = shTv[i] - shV[i]
            val d = hypot(du, dv)
            if (d < 0.01f) { shWait[i] = 3f + Random.nextFloat() * 6f; continue }
            val s = min(d, 0.03f * dt)
            shU[i] += du / d * s; shV[i] += dv / d * s
            shRight[i] = du - dv > 0f
        }
    }

    private fun stepSky(dt: Float, g: CsGeo) {
        // Weather comes and goes.
        wWait -= dt
        // Every 40 to 100 s there is a 30% chance of weather. Rain (60%) or snow is chosen only
        // when starting from clear, so a fall never switches kind halfway.
        if (wWait < 0f) {
            wWait = 40f + Random.nextFloat() * 60f
            wTarget = if (!low && Random.nextFloat() < 0.3f) 1f else 0f
            if (wTarget > 0f && wAmt < 0.02f) wKind = if (Random.nextFloat() < 0.6f) 1 else 0
        }
        // The weather amount eases toward its target at 0.3 per second; low mode fades it out.
        wAmt += ((if (low) 0f else wTarget) - wAmt) * min(1f, dt * 0.3f)
        // Meteors on dark nights.
        for (i in 0 until 4) {
            if (mlife[i] <= 0f) continue
            mlife[i] -= dt
            mx[i] += mvx[i] * dt; my[i] += mvy[i] * dt
        }
        // At least half night: a meteor every 3 to 11 s goes into the first free slot, or is
        // skipped if all four are in flight.
        if (night > 0.5f && !low) {
            meteorWait -= dt
            if (meteorWait < 0f) {
                meteorWait = 3f + Random.nextFloat() * 8f
                for (i in 0 until 4) if (mlife[i] <= 0f) {
                    mlife[i] = 0.9f
                    // It starts in the top quarter, away from the left fifth, and crosses 0.54 of
                    // the width leftward in its 0.9 s life.
                    mx[i] = g.w * (0.2f + Random.nextFloat() * 0.8f)
                    my[i] = g.h * Random.nextFloat() * 0.25f
                    mvx[i] = -g.w * 0.6f
                    mvy[i] = g.w * 0.25f
                    break
                }
            }
        }
    }

    private fun burst(kind: Int, x: Float, y: Float, n: Int, sp: Float, life: Float) {
        for (k in 0 until n) {
            val a = Random.nextFloat() * PIF * 2f
            // Speeds range from 40% to 100% of sp with an upward bias of 0.3 sp; lives range from
            // 70% to 100% of life. k becomes the seed that picks confetti colours.
            val s = sp * (0.4f + Random.nextFloat() * 0.6f)
            spawn(kind, x, y, cos(a) * s, sin(a) * s - sp * 0.3f, life * (0.7f + Random.nextFloat() * 0.3f), k)
        }
    }

    private fun spawn(kind: Int, x: Float, y: Float, vx: Float, vy: Float, life: Float, seed: Int) {
        // Takes the first free slot; when all PN slots are busy the particle is dropped.
        for (i in 0 until PN) {
            if (plife[i] > 0f) continue
            pk[i] = kind
            px[i] = x; py[i] = y; pvx[i] = vx; pvy[i] = vy
            plife[i] = life; pmax[i] = life
            pcol[i] = seed
            return
        }
    }

    private fun stepParticles(dt: Float) {
        for (i in 0 until PN) {
            if (plife[i] <= 0f) continue
            plife[i] -= dt
            px[i] += pvx[i] * dt
            py[i] += pvy[i] * dt
            // Confetti, coins and sparks fall; smoke, hearts and Zs float up.
            when (pk[i]) {
                // Falling kinds gain 120 px/s² downward; the others keep their vertical speed and
                // lose horizontal speed at 1 per second.
                PK_CONF, PK_COIN, PK_SPARK, PK_FW -> pvy[i] += 120f * dt
                else -> pvx[i] *= max(0f, 1f - dt)
            }
        }
    }

    /** Draws the particles of the world pass ([world]) or of the overlay pass after the light. */
    fun drawParticles(scope: DrawScope, world: Boolean) {
        val u = geo?.u ?: return
        for (i in 0 until PN) {
            if (plife[i] <= 0f) continue
            val k = pk[i]
            // Hearts, dust, smoke and Zs draw in the world pass under the light; the rest draw
            // bright over it.
            val inWorld = k == PK_HEART || k == PK_DUST || k == PK_SMOKE || k == PK_Z
            if (inWorld != world) continue
            // Alpha is the share of life left, so each particle fades out linearly.
            val a = (plife[i] / pmax[i]).coerceIn(0f, 1f)
            val o = Offset(px[i], py[i])
            when (k) {
                PK_HEART -> {
                    val c = Color(0xFFFF6F91).copy(alpha = a)
                    scope.drawCircle(c, 2.4f * u, Offset(o.x - 1.8f * u, o.y))
                    scope.drawCircle(c, 2.4f * u, Offset(o.x + 1.8f * u, o.y))
                    scope.poly3(c, o.x - 4.1f * u, o.y + 0.8f * u, o.x + 4.1f * u, o.y + 0.8f * u, o.x, o.y + 5f * u)
                }
                PK_Z -> scope.drawLine(accent.copy(alpha = a), o, Offset(o.x + 3f * u, o.y), 1.2f * u)
                PK_DUST, PK_SMOKE -> scope.drawCircle(Color(0xFFB0A89E).copy(alpha = a * 0.5f), (4f - a * 2f) * u, o)
                PK_CONF -> scope.drawRect(
                    Color(BALL_COLS[pcol[i] % 3]).copy(alpha = a),
                    Offset(o.x - 1.5f * u, o.y - 1f * u), Size(3f * u, 2f * u),
                )
                PK_COIN -> scope.drawCircle(Color(0xFFFFD24A).copy(alpha = a), 2.2f * u, o)
                PK_EMBER -> scope.drawCircle(Color(0xFFFF9A3C).copy(alpha = a), 1.2f * u, o, blendMode = BlendMode.Plus)
                PK_FW -> scope.drawCircle(lerp(accent, Color.White, 0.3f).copy(alpha = a), 1.8f * u, o, blendMode = BlendMode.Plus)
                else -> scope.drawCircle(Color(0xFFFFF2B0).copy(alpha = a), 1.4f * u, o, blendMode = BlendMode.Plus)
            }
        }
    }
}

/**
 * Size of the particle pool, shared by every kind.
 */
private const val PN = 96

/**
 * The scene's objects for this [level], sorted back to front (u + v ascending). A [due] count
 * sets out the revision table; [rated] adds the rating towers.
 */
internal fun buildObjs(level: Int, due: Int, rated: Boolean): CsObjs {
    val kind = ArrayList<Int>()
    val us = ArrayList<Float>()
    val vs = ArrayList<Float>()
    val sz = ArrayList<Float>()
    fun add(k: Int, u: Float, v: Float, s: Float = 0f) { kind += k; us += u; vs += v; sz += s }
    // Fire, bed, three trees, sign, post and milk are present at every level.
    add(6, CsMap.FU, CsMap.FV)
    add(11, CsMap.NAP_U, CsMap.NAP_V)
    add(0, TREE_U, TREE_V, 1f)
    add(0, 0.14f, 0.10f, 1.3f)
    add(0, 0.10f, 0.66f, 1.2f)
    add(9, 0.12f, 0.42f)
    add(8, 0.58f, 0.16f)
    add(10, MILK_U, MILK_V)
    // The home grows with the level: a tent, then a hut, a house, and a keep.
    when {
        // Level 5 brings kind 2, level 10 kind 3 and level 20 kind 5 in place of the level-1 kind
        // 1.
        level >= 20 -> add(5, HUT_U, HUT_V)
        level >= 10 -> add(3, HUT_U, HUT_V)
        level >= 5 -> add(2, HUT_U, HUT_V)
        else -> add(1, HUT_U, HUT_V)
    }
    if (level >= 3) add(4, 0.26f, 0.30f)
    if (level >= 4) add(12, 0.66f, 0.24f)
    if (due > 0) add(7, 0.20f, 0.86f)
    if (level >= 6) for (k in 0 until CsMap.HURDLES.size / 2) add(18, CsMap.HURDLES[k * 2], CsMap.HURDLES[k * 2 + 1])
    // The village: one more house every two levels past 6.
    val village = floatArrayOf(0.05f, 1.15f, 0.32f, 1.28f, 0.58f, 1.14f, 0.02f, 1.45f, 0.30f, 1.55f, 0.60f, 1.50f, 0.82f, 1.26f)
    // (level - 6) / 2 clamped to 0..7: level 10 gives 2 houses and level 20 all 7. Level 4 gives
    // -1, clamped to 0.
    val houses = ((level - 6) / 2).coerceIn(0, village.size / 2)
    for (k in 0 until houses) add(13, village[k * 2], village[k * 2 + 1], k.toFloat())
    if (level >= 8) add(14, 0.85f, 1.05f)
    // The angler sits on the pond's near bank.
    if (level >= 9) add(15, 0.365f, 1.065f)
    if (level >= 12) add(16, 1.45f, 0.10f)
    if (rated) for (t in 0 until 3) add(17, -0.28f + t * 0.1f, 0.36f + t * 0.1f, t.toFloat())
    // Sorting by u + v gives renderScene its back-to-front order. sortedBy is stable, so ties keep
    // the order of insertion.
    val order = kind.indices.sortedBy { us[it] + vs[it] }
    return CsObjs(
        order.size,
        IntArray(order.size) { kind[order[it]] },
        FloatArray(order.size) { us[order[it]] },
        FloatArray(order.size) { vs[order[it]] },
        FloatArray(order.size) { sz[order[it]] },
    )
}
