/*
 * Paints a full-size ambient background whose style comes from Look.p.aurora: nothing, a static
 * grid, or an animated scene of gradient, three drifting glows, optional rain and stars. In the
 * animated scene, a clock state is refreshed every 250 ms, and the canvas reads it, so each tick
 * redraws the frame. Brushes are kept in an AuroraCache and reused until the size or a palette
 * hash changes. Motion stops when the "bg_static" setting is "1", Ds.motion.calm is set, or the
 * home screen is covered.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.Graph
import java.util.Calendar
import kotlin.random.Random
import kotlinx.coroutines.delay

/** One twinkling star: position as fractions of the canvas, radius in px and twinkle phase. */
private class Star(val x: Float, val y: Float, val r: Float, val phase: Float)

// Animated ambient background: a base gradient, three drifting radial glows,
// optional rain streaks and twinkling stars, all driven by a single clock state.
@Composable
fun Aurora(modifier: Modifier = Modifier) {
    val p = Look.p
    when (p.aurora) {
        AuroraMode.Off -> return
        AuroraMode.Grid -> { AuroraGrid(modifier, p.ink, violet); return }
        AuroraMode.Full -> {}
    }
    // Glow palette picked once by hour of day.
    val h = remember { Calendar.getInstance().get(Calendar.HOUR_OF_DAY) }
    /**
     * The hour is captured once by remember, so the palette stays fixed for the life of this
     * composition. For example, 18:00 falls in 17..19 and uses the orange, violet and pink glow
     * colours.
     */
    val dayN = when (h) {
        in 5..8 -> Triple(violet, p.warn, p.series[6])
        in 9..16 -> Triple(violet, p.info, p.series[1])
        in 17..19 -> Triple(Color(0xFFFB923C), violet, Color(0xFFEC4899))
        else -> Triple(violet, p.info, p.series[6])
    }
    val d = dayN.first
    val hCol = dayN.second
    val jCol = dayN.third
    val homeCovered = LocalHomeCovered.current
    val rm = Ds.motion.calm
    /**
     * This is a substring match on the weather text, so "Light Rain" or "Thunderstorms" also count
     * as rain.
     */
    val rainy = !homeCovered && listOf("Rain", "Drizzle", "Showers", "Thunder").any {
        Graph.ambient.weather.contains(it)
    }
    var clock by remember { mutableLongStateOf(System.currentTimeMillis()) }
    val bgStatic = remember { Graph.store.kvGet("bg_static") == "1" }
    // The clock only ticks while the background is allowed to move.
    val still = bgStatic || rm || homeCovered
    LaunchedWhileStarted(still) {
        // When still is true, the block returns at once, and the clock keeps its last value, so
        // the scene freezes on that frame.
        if (still) return@LaunchedWhileStarted
        while (true) { clock = System.currentTimeMillis(); delay(250) }
    }
    val stars = remember {
        // The fixed seed 7 puts the 80 stars in the same places on every composition. Radii fall
        // in 0.6–2.0 px and phases in 0 to about 2π.
        val rng = Random(7)
        List(80) { Star(rng.nextFloat(), rng.nextFloat(), .6f + rng.nextFloat() * 1.4f, rng.nextFloat() * 6.28f) }
    }
    val cv = remember { AuroraCache() }

    // Triangle wave in [0, 1] with the given half-period.
    fun tri(period: Long, t: Long): Float {
        // For example, with period 28000 and t 35000, 35000 % 56000 gives 35000, so f is 1.25 and
        // the result is 0.75. One full rise and fall takes 2·period.
        val f = (t % (2 * period)).toFloat() / period
        return if (f <= 1f) f else 2f - f
    }

    Canvas(modifier) {
        val breatheA = tri(28_000, clock)
        val breatheB = tri(37_000, clock)
        // This phase sweeps 0 to 2π every 7 s and drives both the rain and the star twinkle.
        val totalPhase = ((clock % 7_000) / 7_000f) * 6.2832f
        val w = size.width; val h = size.height
        var baseHash = 17L
        for (c in p.auroraBase) baseHash = baseHash * 31L + c.value.toLong()
        // The key mixes the palette id, the three glow colours, the base gradient hash and
        // cloudMul, so a change to any of them normally produces a new key.
        val key = (p.id.hashCode() * 977L xor (hCol.value.toLong() * 31L xor d.value.toLong() xor 131L * jCol.value.toLong())) xor
            baseHash * 53L xor p.cloudMul.toRawBits() * 7L
        // Brushes are rebuilt only when the size or the palette changes.
        if (cv.w != w || cv.h != h || cv.key != key) {
            cv.w = w; cv.h = h; cv.key = key
            cv.base = Brush.verticalGradient(p.auroraBase)
            // The brushes are centred at the origin and placed by translate, so moving a glow
            // never forces a brush rebuild.
            cv.b1 = Brush.radialGradient(listOf(d.copy(alpha = p.cloudMul * .26f), Color.Transparent), center = Offset.Zero, radius = w * .9f)
            cv.b2 = Brush.radialGradient(listOf(hCol.copy(alpha = p.cloudMul * .12f), Color.Transparent), center = Offset.Zero, radius = w * .8f)
            cv.b3 = Brush.radialGradient(listOf(jCol.copy(alpha = p.cloudMul * .13f), Color.Transparent), center = Offset.Zero, radius = w * .85f)
        }
        drawRect(brush = cv.base)
        // Drifting glows.
        translate((.55f + .15f * breatheA) * w, (.12f + .12f * breatheB) * h) {
            drawCircle(brush = cv.b1, radius = w * .9f, center = Offset.Zero)
        }
        translate((.95f - .6f * breatheB) * w, (.2f + .55f * breatheA) * h) {
            drawCircle(brush = cv.b2, radius = w * .8f, center = Offset.Zero)
        }
        translate((breatheB * .4f + .2f) * w, (.92f - breatheA * .15f) * h) {
            drawCircle(brush = cv.b3, radius = .85f * w, center = Offset.Zero)
        }
        // Rain streaks while the weather reports rain.
        if (rainy) {
            val phase = totalPhase / 6.2832f
            for (i in 0 until 36) {
                // i·53 mod 100 scatters the 36 streaks across the width: i = 1 lands at 0.53w and
                // i = 2 at 0.06w.
                val rx = (i * 53 % 100) / 100f * w
                // phase·2 makes each streak fall the full height twice per 7 s cycle. The i·0.173
                // term staggers the streaks, and % 1 wraps them back to the top.
                val ry = (phase * 2 + i * .173f) % 1f * h
                drawLine(Color.White.copy(alpha = .16f), Offset(rx, ry), Offset(rx - 5f, ry + 28f), 2f)
            }
        }
        // Stars.
        for (s in stars) {
            // tw lies in 0..1, so star alpha ranges from 0.1 to 0.5.
            val tw = .5f + .5f * kotlin.math.sin(totalPhase + s.phase)
            drawCircle(Color.White.copy(alpha = tw * .4f + .1f), radius = s.r, center = Offset(s.x * w, s.y * h))
        }
    }
}

// Static grid background: filled with the ink colour, grid lines every 32dp and faint scanlines every 4dp.
@Composable
private fun AuroraGrid(modifier: Modifier, ink: Color, accent: Color) {
    Canvas(modifier) {
        drawRect(ink)
        // The step is converted to pixels for the current density, and the first vertical and
        // horizontal lines start at 0.
        val step = 32.dp.toPx()
        val line = accent.copy(alpha = .05f)
        var x = 0f
        while (x < size.width) {
            drawLine(line, Offset(x, 0f), Offset(x, size.height), 1f)
            x += step
        }
        var y = 0f
        while (y < size.height) {
            drawLine(line, Offset(0f, y), Offset(size.width, y), 1f)
            y += step
        }
        val scan = Color.White.copy(alpha = .012f)
        var s = 0f
        while (s < size.height) {
            drawLine(scan, Offset(0f, s), Offset(size.width, s), 1f)
            s += 4.dp.toPx()
        }
    }
}
