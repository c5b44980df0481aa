package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random

/**
 * The scene's isometric camera for a [w] by [h] view: world (u, v) maps to the screen through
 * x = ox + (u - v) * s and y = oy + (u + v) * s / 2, where s is half the width times the zoom [z].
 * [u] is one drawing unit in pixels at the current zoom.
 */
class CsGeo(wi: Int, hi: Int) {
    val w = wi.toFloat()
    val h = hi.toFloat()
    var z = 1f
    // Origin: the world point (0, 0) on screen. The default puts (0.5, 0.5) in the middle.
    var ox = w / 2f
    var oy = h / 2f - w * 0.25f
    val s: Float get() = w * 0.5f * z
    val u: Float get() = s / 180f

    fun x(u: Float, v: Float): Float = ox + (u - v) * s
    fun y(u: Float, v: Float): Float = oy + (u + v) * s * 0.5f

    /** World u of the screen point; with [toV] the inverse of [x] and [y] on the ground. */
    fun toU(x: Float, y: Float): Float = ((x - ox) / s + (y - oy) * 2f / s) / 2f
    fun toV(x: Float, y: Float): Float = ((y - oy) * 2f / s - (x - ox) / s) / 2f

    /** Moves the camera by (dx, dy) pixels and zooms by [k] about the view centre. */
    fun cam(dx: Float, dy: Float, k: Float) {
        val nz = (z * k).coerceIn(0.7f, 2.6f)
        val f = nz / z
        val cx = w / 2f
        val cy = h / 2f
        ox = cx + (ox - cx) * f + dx
        oy = cy + (oy - cy) * f + dy
        z = nz
        // Keeps the middle of the world within the view.
        val mx = x(0.5f, 0.5f)
        val my = y(0.5f, 0.5f)
        val lim = s * 1.1f
        if (mx < cx - lim) ox += cx - lim - mx
        if (mx > cx + lim) ox -= mx - cx - lim
        if (my < cy - lim * 0.6f) oy += cy - lim * 0.6f - my
        if (my > cy + lim * 0.6f) oy -= my - cy - lim * 0.6f
    }
}

/**
 * Per-frame lights the objects register while they draw: [n] window quads of eight floats in
 * [win], [ng] glows of x, y and radius in [glow], and [silh], the window that shows the cat.
 */
class CsFx {
    var n = 0
    var ng = 0
    var silh = -1
    val win = FloatArray(64 * 8)
    val glow = FloatArray(32 * 3)

    fun addWin(x0: Float, y0: Float, x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {
        if (n >= 64) return
        val b = n * 8
        win[b] = x0; win[b + 1] = y0; win[b + 2] = x1; win[b + 3] = y1
        win[b + 4] = x2; win[b + 5] = y2; win[b + 6] = x3; win[b + 7] = y3
        n++
    }

    fun addGlow(x: Float, y: Float, r: Float) {
        if (ng >= 32) return
        val b = ng * 3
        glow[b] = x; glow[b + 1] = y; glow[b + 2] = r
        ng++
    }
}

/**
 * The baked ground: [bmp] holds the whole world at 0.6 scale, drawn with the world origin at
 * ([ox0], [oy0]) in bake space; [stars] holds 60 stars as x, y and size.
 */
class CsBake(val bmp: ImageBitmap, val ox0: Float, val oy0: Float, val stars: FloatArray)

private const val BAKE_SCALE = 0.6f

/** Draws the ground, roads, pond bed, farm and pasture of the whole world once into a bitmap. */
internal fun bakeGround(g: CsGeo, accent: Color, deep: Color, density: Density): CsBake {
    val s = g.w * 0.5f
    val margin = s * 0.3f
    // The world spans u and v from WMIN to WMAX.
    val span = CsMap.WMAX - CsMap.WMIN
    val bw = span * 2f * s + margin * 2f
    val bh = span * s + margin * 2f + s * 0.6f
    val ox0 = -(CsMap.WMIN - CsMap.WMAX) * s + margin
    val oy0 = -CsMap.WMIN * s + margin + s * 0.6f
    val pw = max(1, (bw * BAKE_SCALE).toInt())
    val ph = max(1, (bh * BAKE_SCALE).toInt())
    val bmp = ImageBitmap(pw, ph)
    val bg = CsGeo(g.w.toInt(), g.h.toInt()).also { it.ox = ox0; it.oy = oy0 }
    CanvasDrawScope().draw(density, LayoutDirection.Ltr, Canvas(bmp), Size(pw.toFloat(), ph.toFloat())) {
        scale(BAKE_SCALE, BAKE_SCALE, Offset.Zero) {
            drawGround(bg, accent, deep, bw, bh)
        }
    }
    val rnd = Random(7)
    val stars = FloatArray(60 * 3)
    for (i in 0 until 60) {
        stars[i * 3] = rnd.nextFloat() * bw
        stars[i * 3 + 1] = rnd.nextFloat() * (oy0 + s * 0.2f)
        stars[i * 3 + 2] = rnd.nextFloat()
    }
    return CsBake(bmp, ox0, oy0, stars)
}

private fun DrawScope.groundQuad(g: CsGeo, u0: Float, v0: Float, u1: Float, v1: Float, c: Color) {
    val p = Path()
    p.moveTo(g.x(u0, v0), g.y(u0, v0))
    p.lineTo(g.x(u1, v0), g.y(u1, v0))
    p.lineTo(g.x(u1, v1), g.y(u1, v1))
    p.lineTo(g.x(u0, v1), g.y(u0, v1))
    p.close()
    drawPath(p, c)
}

private fun DrawScope.drawGround(g: CsGeo, accent: Color, deep: Color, bw: Float, bh: Float) {
    val u = g.u
    drawRect(Brush.verticalGradient(listOf(Color(0xFF0B1020), lerp(deep, Color(0xFF0B1020), 0.4f))), size = Size(bw, bh))
    val lo = CsMap.WMIN
    val hi = CsMap.WMAX
    // The world's edge: a darker rim under the grass.
    groundQuad(g, lo - 0.03f, lo - 0.03f, hi + 0.03f, hi + 0.03f, Color(0xFF2B3A22))
    // Checker grass in tiles of 0.1.
    val grassA = Color(0xFF5F8F45)
    val grassB = Color(0xFF58873F)
    var i = 0
    var a = lo
    while (a < hi - 0.001f) {
        var j = 0
        var b = lo
        while (b < hi - 0.001f) {
            groundQuad(g, a, b, min(hi, a + 0.1f), min(hi, b + 0.1f), if ((i + j) % 2 == 0) grassA else grassB)
            b += 0.1f; j++
        }
        a += 0.1f; i++
    }
    // Farm rows and the pasture.
    groundQuad(g, CsMap.FARM_U - 0.06f, CsMap.FARM_V - 0.06f, CsMap.FARM_U + 0.5f, CsMap.FARM_V + 0.38f, Color(0xFF7A5A36))
    var r = CsMap.FARM_V - 0.03f
    while (r < CsMap.FARM_V + 0.36f) {
        groundQuad(g, CsMap.FARM_U - 0.04f, r, CsMap.FARM_U + 0.48f, r + 0.025f, Color(0xFF6F9A3E))
        r += 0.06f
    }
    val pa = CsMap.PASTURE
    groundQuad(g, pa[0], pa[1], pa[2], pa[3], Color(0xFF6FA04F))
    val fence = Color(0xFF8A6A45)
    val corners = floatArrayOf(pa[0], pa[1], pa[2], pa[1], pa[2], pa[3], pa[0], pa[3], pa[0], pa[1])
    for (k in 0 until 4) {
        drawLine(
            fence,
            Offset(g.x(corners[k * 2], corners[k * 2 + 1]), g.y(corners[k * 2], corners[k * 2 + 1]) - 6f * u),
            Offset(g.x(corners[k * 2 + 2], corners[k * 2 + 3]), g.y(corners[k * 2 + 2], corners[k * 2 + 3]) - 6f * u),
            1.6f * u,
        )
    }
    // Roads and the loop path.
    val road = Color(0xFFC9B08A)
    for (bp in CsMap.ROADS) roadLine(g, bp, road, 9f * u, false)
    roadLine(g, CsMap.PATH, lerp(road, accent, 0.15f), 7f * u, true)
    // Pond bed; the water moves in drawPondLive.
    val px = g.x(CsMap.POND_U, CsMap.POND_V)
    val py = g.y(CsMap.POND_U, CsMap.POND_V)
    drawOval(Color(0xFF8C7B5E), Offset(px - 62f * u, py - 24f * u), Size(124f * u, 48f * u))
    drawOval(Color(0xFF2E5E7E), Offset(px - 56f * u, py - 21f * u), Size(112f * u, 42f * u))
    // The back wall of the world.
    val wl = Color(0xFF8E8A84)
    drawLine(
        wl,
        Offset(g.x(lo, CsMap.WALL_V), g.y(lo, CsMap.WALL_V) - 8f * u),
        Offset(g.x(hi, CsMap.WALL_V), g.y(hi, CsMap.WALL_V) - 8f * u),
        6f * u,
        StrokeCap.Round,
    )
}

private fun DrawScope.roadLine(g: CsGeo, p: FloatArray, c: Color, wd: Float, closed: Boolean) {
    val path = Path()
    path.moveTo(g.x(p[0], p[1]), g.y(p[0], p[1]))
    var k = 2
    while (k + 1 < p.size) {
        path.lineTo(g.x(p[k], p[k + 1]), g.y(p[k], p[k + 1])); k += 2
    }
    if (closed) path.close()
    drawPath(path, c, style = Stroke(width = wd, cap = StrokeCap.Round))
}
