package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

// Drawing pieces of the companion scene. Sizes in "u" are drawing units (CsGeo.u pixels).

private fun dark(c: Color, f: Float): Color = lerp(c, Color.Black, f)

internal fun DrawScope.poly3(c: Color, x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {
    hp.reset()
    hp.moveTo(x1, y1); hp.lineTo(x2, y2); hp.lineTo(x3, y3); hp.close()
    drawPath(hp, c)
}

/** A filled quad; with an [edge] colour also outlined [ew] pixels wide. */
internal fun DrawScope.poly4(
    c: Color,
    x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float, x4: Float, y4: Float,
    edge: Color = Color.Unspecified,
    ew: Float = 0f,
) {
    hp.reset()
    hp.moveTo(x1, y1); hp.lineTo(x2, y2); hp.lineTo(x3, y3); hp.lineTo(x4, y4); hp.close()
    drawPath(hp, c)
    if (edge != Color.Unspecified && ew > 0f) drawPath(hp, edge, style = Stroke(width = ew))
}

/** A flat shadow ellipse [wu] by [hu] units under the point (u, v). */
internal fun DrawScope.softShadow(g: CsGeo, u: Float, v: Float, wu: Float, hu: Float) {
    val x = g.x(u, v)
    val y = g.y(u, v)
    drawOval(Color.Black.copy(alpha = 0.22f), Offset(x - wu * g.u, y - hu * g.u * 0.5f), Size(wu * 2f * g.u, hu * g.u))
}

/**
 * A box su by sv around (u, v), its top [top] pixels up and [hgt] pixels tall, with the [cTop],
 * front and side faces in their colours.
 */
internal fun DrawScope.drawBox(
    g: CsGeo, u: Float, v: Float, su: Float, sv: Float, top: Float, hgt: Float,
    cTop: Color, cFront: Color, cSide: Color,
) {
    val ax = g.x(u - su, v + sv); val ay = g.y(u - su, v + sv)
    val bx = g.x(u + su, v + sv); val by = g.y(u + su, v + sv)
    val cx = g.x(u + su, v - sv); val cy = g.y(u + su, v - sv)
    val dx = g.x(u - su, v - sv); val dy = g.y(u - su, v - sv)
    val lo = top - hgt
    poly4(cFront, ax, ay - lo, bx, by - lo, bx, by - top, ax, ay - top)
    poly4(cSide, bx, by - lo, cx, cy - lo, cx, cy - top, bx, by - top)
    poly4(cTop, ax, ay - top, bx, by - top, cx, cy - top, dx, dy - top)
}

/**
 * A house su by sv around (u, v): walls [wallH] units high in [wallA] (front) and [wallB] (side),
 * a roof [roofH] units high whose ridge is [flat] of the way to a flat top, in [roofA], [roofB]
 * and [roofHi]; [eaves] adds a dark line under the roof.
 */
internal fun DrawScope.drawHouse(
    g: CsGeo, u: Float, v: Float, su: Float, sv: Float, wallH: Float, roofH: Float, flat: Float,
    wallA: Color, wallB: Color, roofA: Color, roofB: Color, roofHi: Color, eaves: Boolean,
) {
    val wh = wallH * g.u
    val rh = roofH * g.u
    drawBox(g, u, v, su, sv, wh, wh, wallA, wallA, wallB)
    val ax = g.x(u - su, v + sv); val ay = g.y(u - su, v + sv) - wh
    val bx = g.x(u + su, v + sv); val by = g.y(u + su, v + sv) - wh
    val cx = g.x(u + su, v - sv); val cy = g.y(u + su, v - sv) - wh
    val dx = g.x(u - su, v - sv); val dy = g.y(u - su, v - sv) - wh
    // The ridge runs along u; flat pulls its ends out toward the corners.
    val k = flat * 0.5f + 0.5f
    val r1x = g.x(u - su * flat, v); val r1y = g.y(u - su * flat, v) - wh - rh
    val r2x = g.x(u + su * flat, v); val r2y = g.y(u + su * flat, v) - wh - rh
    // Back slopes first, then the two faces the camera sees, then the ridge's highlight.
    poly4(roofB, dx, dy, cx, cy, r2x, r2y, r1x, r1y)
    poly3(roofB, ax, ay, dx, dy, r1x, r1y)
    poly4(roofA, ax, ay, bx, by, r2x, r2y, r1x, r1y)
    poly3(roofB, bx, by, cx, cy, r2x, r2y)
    drawLine(roofHi, Offset(r1x, r1y), Offset(r2x, r2y), g.u * 1.4f, StrokeCap.Round)
    if (eaves) {
        drawLine(dark(roofA, 0.4f), Offset(ax, ay), Offset(bx, by), g.u * 1.2f * k)
        drawLine(dark(roofB, 0.4f), Offset(bx, by), Offset(cx, cy), g.u * 1.2f * k)
    }
}

internal fun DrawScope.drawTree(g: CsGeo, u: Float, v: Float, sz: Float, time: Float) {
    val x = g.x(u, v)
    val y = g.y(u, v)
    val k = g.u * (if (sz > 0f) sz else 1f)
    softShadow(g, u, v, 22f * (if (sz > 0f) sz else 1f), 9f)
    drawLine(Color(0xFF6B4A2E), Offset(x, y), Offset(x, y - 26f * k), 5f * k, StrokeCap.Round)
    val sway = sin(time * 1.3f + u * 9f) * 2f * k
    drawCircle(Color(0xFF3F7A3A), 18f * k, Offset(x + sway, y - 40f * k))
    drawCircle(Color(0xFF4E8F45), 14f * k, Offset(x - 8f * k + sway, y - 48f * k))
    drawCircle(Color(0xFF5FA552), 10f * k, Offset(x + 7f * k + sway, y - 54f * k))
}

internal fun DrawScope.drawTent(g: CsGeo, u: Float, v: Float, time: Float, accent: Color, fx: CsFx) {
    softShadow(g, u, v, 34f, 13f)
    val x = g.x(u, v)
    val y = g.y(u, v)
    val k = g.u
    val cloth = lerp(accent, Color.White, 0.2f)
    poly3(cloth, x - 30f * k, y + 6f * k, x, y - 40f * k, x + 4f * k, y + 10f * k)
    poly3(dark(cloth, 0.25f), x + 4f * k, y + 10f * k, x, y - 40f * k, x + 30f * k, y - 2f * k)
    poly3(Color(0xFF2A2036), x - 8f * k, y + 8f * k, x - 2f * k, y - 14f * k, x + 3f * k, y + 9f * k)
    val lx = x + 14f * k
    val ly = y - 22f * k
    drawCircle(Color(0xFFFFD27A).copy(alpha = 0.8f + sin(time * 5f) * 0.1f), 2.2f * k, Offset(lx, ly))
    fx.addGlow(lx, ly, 40f * k)
}

internal fun DrawScope.drawCatTree(g: CsGeo, u: Float, v: Float, time: Float, rating: Int, accent: Color, fx: CsFx) {
    softShadow(g, u, v, 20f, 8f)
    val x = g.x(u, v)
    val y = g.y(u, v)
    val k = g.u
    val post = Color(0xFFB89A74)
    drawLine(post, Offset(x, y), Offset(x, y - 60f * k), 6f * k)
    val pad = lerp(accent, Color(0xFF8A6A9A), 0.4f)
    for (lvl in 0 until 3) {
        val py = y - (18f + lvl * 20f) * k
        val off = if (lvl % 2 == 0) -8f * k else 8f * k
        drawOval(pad, Offset(x + off - 12f * k, py - 4f * k), Size(24f * k, 8f * k))
    }
    // A rated player gets a little lamp on top.
    if (rating >= 0) {
        val ly = y - 66f * k + sin(time * 2f) * k
        drawCircle(Color(0xFFFFE29A), 2.5f * k, Offset(x, ly))
        fx.addGlow(x, ly, 30f * k)
    }
}

internal fun DrawScope.drawFlag(g: CsGeo, x: Float, y: Float, size: Float, time: Float, accent: Color, pole: Boolean) {
    val k = g.u
    if (pole) drawLine(Color(0xFF5A4A3A), Offset(x, y + size), Offset(x, y - size * 0.2f), 1.4f * k)
    val wave = sin(time * 4f) * size * 0.08f
    poly4(
        accent,
        x, y - size * 0.2f, x + size * 0.7f, y - size * 0.15f + wave,
        x + size * 0.7f, y + size * 0.2f + wave, x, y + size * 0.15f,
    )
}

internal fun DrawScope.drawFire(g: CsGeo, time: Float, heat: Float, dormant: Boolean) {
    val x = g.x(CsMap.FU, CsMap.FV)
    val y = g.y(CsMap.FU, CsMap.FV)
    val k = g.u
    // Stones and logs.
    for (i in 0 until 8) {
        val a = i * 0.785f
        drawCircle(Color(0xFF77716B), 3.2f * k, Offset(x + cos(a) * 14f * k, y + sin(a) * 6f * k))
    }
    drawLine(Color(0xFF6B4226), Offset(x - 9f * k, y + 2f * k), Offset(x + 9f * k, y - 2f * k), 3.5f * k, StrokeCap.Round)
    drawLine(Color(0xFF5A371F), Offset(x - 9f * k, y - 2f * k), Offset(x + 9f * k, y + 2f * k), 3.5f * k, StrokeCap.Round)
    if (dormant || heat <= 0f) {
        // A cold fire: only a wisp of smoke.
        drawCircle(Color(0xFF9A9A9A).copy(alpha = 0.35f), 3f * k, Offset(x, y - 10f * k - (time * 8f % 20f) * k))
        return
    }
    val fl = (1f + sin(time * 11f) * 0.12f) * heat
    poly3(Color(0xFFFF7A2A), x - 8f * k * fl, y, x + sin(time * 7f) * 2f * k, y - 26f * k * fl, x + 8f * k * fl, y)
    poly3(Color(0xFFFFC24A), x - 5f * k * fl, y, x + sin(time * 9f) * 1.5f * k, y - 17f * k * fl, x + 5f * k * fl, y)
}

internal fun DrawScope.drawFireGlow(g: CsGeo, time: Float, heat: Float, dormant: Boolean, night: Float) {
    if (dormant || heat <= 0f) return
    val x = g.x(CsMap.FU, CsMap.FV)
    val y = g.y(CsMap.FU, CsMap.FV) - 8f * g.u
    val r = (60f + sin(time * 9f) * 4f) * g.u * heat
    val c = Color(0xFFFF9A3C)
    // Bright at the fire and fading to nothing at the rim.
    drawCircle(
        Brush.radialGradient(listOf(c.copy(alpha = 0.05f + night * 0.3f), c.copy(alpha = 0f)), Offset(x, y), r),
        r, Offset(x, y), blendMode = BlendMode.Plus,
    )
}

internal fun DrawScope.drawTable(g: CsGeo, u: Float, v: Float, due: Int, time: Float, label: TextLayoutResult?) {
    softShadow(g, u, v, 22f, 9f)
    val k = g.u
    drawBox(g, u, v, 0.035f, 0.025f, 16f * k, 3f * k, Color(0xFFC49A6C), Color(0xFF9C7550), Color(0xFF86633F))
    val x = g.x(u, v)
    val y = g.y(u, v)
    // A stack of cards, one per due item up to five.
    for (i in 0 until min(due, 5)) {
        drawRect(Color(0xFFF4EEE2), Offset(x - 6f * k + i * 0.6f * k, y - 21f * k - i * 1.6f * k), Size(12f * k, 4f * k))
    }
    if (label != null) {
        val bob = sin(time * 2f) * 1.5f * k
        val lx = x - label.size.width / 2f
        val ly = y - 44f * k + bob
        drawRoundRect(
            Color(0xCC241A38), Offset(lx - 4f * k, ly - 2f * k),
            Size(label.size.width + 8f * k, label.size.height + 4f * k), CornerRadius(4f * k),
        )
        drawText(label, topLeft = Offset(lx, ly))
    }
}

internal fun DrawScope.drawPost(g: CsGeo, u: Float, v: Float, accent: Color) {
    softShadow(g, u, v, 10f, 5f)
    val x = g.x(u, v)
    val y = g.y(u, v)
    val k = g.u
    drawRect(Color(0xFFCBB58F), Offset(x - 4f * k, y - 34f * k), Size(8f * k, 34f * k))
    for (i in 0 until 6) drawLine(Color(0xFFA88E66), Offset(x - 4f * k, y - (4f + i * 5f) * k), Offset(x + 4f * k, y - (6f + i * 5f) * k), 0.8f * k)
    drawOval(accent, Offset(x - 8f * k, y - 38f * k), Size(16f * k, 6f * k))
}

internal fun DrawScope.drawSign(g: CsGeo, u: Float, v: Float) {
    val x = g.x(u, v)
    val y = g.y(u, v)
    val k = g.u
    drawLine(Color(0xFF6B4A2E), Offset(x, y), Offset(x, y - 22f * k), 2.2f * k)
    drawRect(Color(0xFFB58A5A), Offset(x - 11f * k, y - 30f * k), Size(22f * k, 10f * k))
    drawRect(Color(0xFF8A6440), Offset(x - 11f * k, y - 30f * k), Size(22f * k, 10f * k), style = Stroke(width = 0.8f * k))
}

internal fun DrawScope.drawMilk(g: CsGeo, u: Float, v: Float, wob: Float, time: Float) {
    val x = g.x(u, v)
    val y = g.y(u, v)
    val k = g.u
    drawOval(Color.Black.copy(alpha = 0.2f), Offset(x - 9f * k, y - 2f * k), Size(18f * k, 5f * k))
    drawOval(Color(0xFF6C8FC4), Offset(x - 8f * k, y - 5f * k), Size(16f * k, 6f * k))
    val sl = sin(time * 14f) * wob * 1.5f * k
    drawOval(Color(0xFFF8F4EC), Offset(x - 6f * k, y - 4.5f * k + sl * 0.3f), Size(12f * k, 3.5f * k))
}

internal fun DrawScope.drawBed(g: CsGeo, u: Float, v: Float, accent: Color) {
    val x = g.x(u, v)
    val y = g.y(u, v)
    val k = g.u
    drawOval(Color.Black.copy(alpha = 0.2f), Offset(x - 20f * k, y - 5f * k), Size(40f * k, 12f * k))
    drawOval(dark(accent, 0.2f), Offset(x - 18f * k, y - 10f * k), Size(36f * k, 14f * k))
    drawOval(lerp(accent, Color.White, 0.45f), Offset(x - 13f * k, y - 8f * k), Size(26f * k, 9f * k))
}

internal fun DrawScope.drawBasket(g: CsGeo, u: Float, v: Float, time: Float) {
    val x = g.x(u, v)
    val y = g.y(u, v)
    val k = g.u
    softShadow(g, u, v, 12f, 5f)
    drawRect(Color(0xFFB5874E), Offset(x - 9f * k, y - 12f * k), Size(18f * k, 12f * k))
    for (i in 0 until 3) drawLine(Color(0xFF8A6234), Offset(x - 9f * k, y - (3f + i * 4f) * k), Offset(x + 9f * k, y - (3f + i * 4f) * k), 0.8f * k)
    drawOval(Color(0xFF8A6234), Offset(x - 9f * k, y - 14f * k), Size(18f * k, 4f * k))
    // Yarn balls peeking out.
    drawCircle(Color(0xFFFF6F91), 3.5f * k, Offset(x - 3f * k, y - 15f * k + sin(time) * 0.3f * k))
    drawCircle(Color(0xFF7FC8F8), 3f * k, Offset(x + 3.5f * k, y - 14f * k))
}

internal fun DrawScope.drawStall(g: CsGeo, u: Float, v: Float, time: Float, accent: Color) {
    softShadow(g, u, v, 28f, 11f)
    val k = g.u
    drawBox(g, u, v, 0.05f, 0.03f, 16f * k, 16f * k, Color(0xFFC49A6C), Color(0xFFAA7F52), Color(0xFF8F683F))
    val ax = g.x(u - 0.05f, v + 0.03f); val ay = g.y(u - 0.05f, v + 0.03f)
    val bx = g.x(u + 0.05f, v + 0.03f); val by = g.y(u + 0.05f, v + 0.03f)
    drawLine(Color(0xFF6B4A2E), Offset(ax, ay - 16f * k), Offset(ax, ay - 38f * k), 1.6f * k)
    drawLine(Color(0xFF6B4A2E), Offset(bx, by - 16f * k), Offset(bx, by - 38f * k), 1.6f * k)
    // A striped awning.
    for (i in 0 until 4) {
        val f0 = i / 4f
        val f1 = (i + 1) / 4f
        poly4(
            if (i % 2 == 0) accent else Color.White,
            mix(ax, bx, f0), mix(ay, by, f0) - 38f * k, mix(ax, bx, f1), mix(ay, by, f1) - 38f * k,
            mix(ax, bx, f1), mix(ay, by, f1) - 30f * k + sin(time * 3f + i) * 0.5f * k,
            mix(ax, bx, f0), mix(ay, by, f0) - 30f * k,
        )
    }
}

internal fun DrawScope.drawFisher(g: CsGeo, u: Float, v: Float, time: Float, accent: Color) {
    val x = g.x(u, v)
    val y = g.y(u, v)
    val k = g.u
    softShadow(g, u, v, 10f, 5f)
    drawRoundRect(dark(accent, 0.3f), Offset(x - 5f * k, y - 18f * k), Size(10f * k, 16f * k), CornerRadius(3f * k))
    drawCircle(Color(0xFFF1C9A5), 4f * k, Offset(x, y - 22f * k))
    drawOval(Color(0xFFD8B35A), Offset(x - 7f * k, y - 28f * k), Size(14f * k, 4f * k))
    val tipX = x + 30f * k
    val tipY = y - 38f * k + sin(time * 1.5f) * 1.5f * k
    drawLine(Color(0xFF6B4A2E), Offset(x + 4f * k, y - 14f * k), Offset(tipX, tipY), 1.2f * k)
    drawLine(Color.White.copy(alpha = 0.6f), Offset(tipX, tipY), Offset(tipX + 3f * k, y + 6f * k), 0.5f * k)
}

internal fun DrawScope.drawWindmill(g: CsGeo, u: Float, v: Float, time: Float, accent: Color) {
    softShadow(g, u, v, 26f, 10f)
    val x = g.x(u, v)
    val y = g.y(u, v)
    val k = g.u
    poly4(Color(0xFFE7DCC8), x - 14f * k, y, x + 14f * k, y, x + 8f * k, y - 60f * k, x - 8f * k, y - 60f * k)
    poly3(dark(accent, 0.2f), x - 11f * k, y - 60f * k, x, y - 74f * k, x + 11f * k, y - 60f * k)
    val hx = x
    val hy = y - 60f * k
    rotate(time * 40f, Offset(hx, hy)) {
        for (i in 0 until 4) {
            rotate(i * 90f, Offset(hx, hy)) {
                drawRect(Color(0xFFF4EEE2), Offset(hx - 2.5f * k, hy - 34f * k), Size(5f * k, 30f * k))
            }
        }
    }
    drawCircle(Color(0xFF5A4A3A), 2.5f * k, Offset(hx, hy))
}

internal fun DrawScope.drawRatingTower(
    g: CsGeo, u: Float, v: Float, tier: Int, lit: Boolean, time: Float, accent: Color, fx: CsFx,
) {
    softShadow(g, u, v, 22f, 9f)
    val k = g.u
    val hgt = (50f + tier * 16f) * k
    drawBox(g, u, v, 0.03f, 0.03f, hgt, hgt, Color(0xFFB9B2A6), Color(0xFFA39C90), Color(0xFF857F74))
    val x = g.x(u, v)
    val y = g.y(u, v) - hgt - 6f * k
    if (lit) {
        val pulse = 1f + sin(time * 3f) * 0.15f
        drawCircle(lerp(accent, Color.White, 0.5f), 4f * k * pulse, Offset(x, y))
        fx.addGlow(x, y, 50f * k)
    } else {
        drawCircle(Color(0xFF5A5560), 3.5f * k, Offset(x, y))
    }
}

internal fun DrawScope.drawHurdle(g: CsGeo, u: Float, v: Float, accent: Color) {
    val k = g.u
    val ax = g.x(u, v - 0.03f); val ay = g.y(u, v - 0.03f)
    val bx = g.x(u, v + 0.03f); val by = g.y(u, v + 0.03f)
    drawLine(Color.White, Offset(ax, ay), Offset(ax, ay - 12f * k), 1.5f * k)
    drawLine(Color.White, Offset(bx, by), Offset(bx, by - 12f * k), 1.5f * k)
    drawLine(accent, Offset(ax, ay - 11f * k), Offset(bx, by - 11f * k), 2.2f * k, StrokeCap.Round)
}

internal fun DrawScope.drawPondLive(g: CsGeo, time: Float, low: Boolean) {
    val x = g.x(CsMap.POND_U, CsMap.POND_V)
    val y = g.y(CsMap.POND_U, CsMap.POND_V)
    val k = g.u
    drawOval(Color(0xFF3F7FA6).copy(alpha = 0.55f), Offset(x - 50f * k, y - 18f * k), Size(100f * k, 36f * k))
    if (low) return
    // Two ripples spreading and fading.
    for (i in 0 until 2) {
        val p = (time * 0.4f + i * 0.5f) % 1f
        drawOval(
            Color.White.copy(alpha = (1f - p) * 0.35f),
            Offset(x - 10f * k - p * 30f * k + i * 16f * k, y - 4f * k - p * 10f * k),
            Size((20f + p * 60f) * k, (8f + p * 20f) * k),
            style = Stroke(width = 0.8f * k),
        )
    }
}

/** A sheep at (u, v); [face] is ±1.57 for right or left, [walking] bobs it. */
internal fun DrawScope.drawSheep(g: CsGeo, u: Float, v: Float, time: Float, face: Float, walking: Boolean) {
    val x = g.x(u, v)
    val k = g.u
    val bob = if (walking) abs(sin(time * 8f + u * 10f)) * 1.5f * k else 0f
    val y = g.y(u, v) - bob
    val dir = if (face > 0f) 1f else -1f
    drawOval(Color.Black.copy(alpha = 0.2f), Offset(x - 9f * k, g.y(u, v) - 2f * k), Size(18f * k, 4f * k))
    drawLine(Color(0xFF3A3430), Offset(x - 5f * k, y - 6f * k), Offset(x - 5f * k, y), 1.6f * k)
    drawLine(Color(0xFF3A3430), Offset(x + 5f * k, y - 6f * k), Offset(x + 5f * k, y), 1.6f * k)
    drawOval(Color(0xFFF2EFE8), Offset(x - 10f * k, y - 15f * k), Size(20f * k, 11f * k))
    val hy = y - (if (walking) 13f else 8f) * k
    drawOval(Color(0xFF3A3430), Offset(x + dir * 9f * k - 3.5f * k, hy - 3f * k), Size(7f * k, 6f * k))
}

internal fun DrawScope.drawWoolBall(x: Float, y: Float, r: Float, rot: Float, c: Color) {
    drawCircle(c, r, Offset(x, y))
    rotate(rot, Offset(x, y)) {
        val line = dark(c, 0.25f)
        for (i in -1..1) {
            drawArc(line, -60f, 120f, false, Offset(x - r + i * r * 0.35f, y - r), Size(r * 2f, r * 2f), style = Stroke(width = r * 0.12f))
        }
    }
}

/**
 * The quiz monster of a battle: [kind] 0 to 2 grows its horns, [lift] raises it, squash in x and
 * y, [laugh] opens its mouth, facing [dir].
 */
internal fun DrawScope.drawMonster(
    kind: Int, x: Float, y: Float, sz: Float, lift: Float, sqX: Float, sqY: Float, laugh: Float, t: Float, dir: Float,
) {
    val body = when (kind) { 0 -> Color(0xFF7BC67E); 1 -> Color(0xFFE0A23C); else -> Color(0xFFD9534F) }
    drawOval(Color.Black.copy(alpha = 0.22f), Offset(x - sz * 0.6f, y - sz * 0.12f), Size(sz * 1.2f, sz * 0.3f))
    val w = sz * (if (sqX > 0f) sqX else 1f)
    val h = sz * (if (sqY > 0f) sqY else 1f)
    val by = y - lift - h
    drawOval(body, Offset(x - w / 2f, by), Size(w, h))
    for (i in 0..kind) {
        val hx = x + (i - kind / 2f) * w * 0.3f
        poly3(dark(body, 0.3f), hx - w * 0.08f, by + h * 0.1f, hx, by - h * 0.25f, hx + w * 0.08f, by + h * 0.1f)
    }
    val ex = x + dir * w * 0.15f
    val blink = if ((t * 0.7f) % 3f < 0.1f) 0.2f else 1f
    drawOval(Color.White, Offset(ex - w * 0.12f, by + h * 0.25f), Size(w * 0.24f, h * 0.22f * blink))
    drawCircle(Color.Black, w * 0.05f, Offset(ex + dir * w * 0.03f, by + h * 0.36f))
    val mh = h * (0.05f + laugh * 0.18f)
    drawOval(Color(0xFF3A1F2A), Offset(x - w * 0.16f + dir * w * 0.05f, by + h * 0.62f), Size(w * 0.32f, mh))
}

/**
 * The cat at (px, py) standing [size] tall, facing right when [flip]: [pose] shapes it, [lift]
 * moves it up (negative) or down in pixels, [squash] flattens it and [lean] tilts it in degrees.
 */
internal fun DrawScope.drawCat(
    pose: CsPose, px: Float, py: Float, size: Float, flip: Boolean,
    lift: Float, squash: Float, lean: Float, time: Float, accent: Color,
) {
    val k = size / 40f
    val dir = if (flip) 1f else -1f
    val base = Palette.base
    val stripe = Palette.shadow
    // lift is a y offset in pixels: negative is up.
    val y0 = py + lift
    // Shadow shrinks as the cat rises.
    val sh = (1f - (-lift / (size * 2f)).coerceIn(0f, 0.6f))
    drawOval(Color.Black.copy(alpha = 0.25f * sh), Offset(px - 16f * k * sh, py - 3f * k), Size(32f * k * sh, 7f * k))
    val sq = 1f + squash
    val lie = pose.lie.coerceIn(0f, 1f)
    val sit = pose.sit.coerceIn(0f, 1f)
    rotate(lean, Offset(px, y0)) {
        val bodyW = (30f + lie * 8f) * k * sq
        val bodyH = (16f - lie * 4f + sit * 4f) * k / sq
        val bodyY = y0 - (8f + (1f - lie) * 6f) * k / sq - bodyH
        // Tail behind the body.
        val tailSwing = sin(time * 2.4f) * pose.tail * 10f * k
        hp.reset()
        val tx = px - dir * bodyW * 0.45f
        val ty = bodyY + bodyH * 0.4f
        hp.moveTo(tx, ty)
        hp.quadraticBezierTo(tx - dir * 14f * k, ty - 4f * k, tx - dir * 10f * k + tailSwing, ty - 20f * k)
        drawPath(hp, dark(base, 0.1f), style = Stroke(width = 4f * k, cap = StrokeCap.Round))
        // Legs, stepping with the walk phase.
        if (lie < 0.5f) {
            val step = sin(pose.walk) * 4f * k
            val legTop = bodyY + bodyH * 0.7f
            for (i in 0 until 4) {
                val lx = px + (i - 1.5f) * bodyW * 0.24f
                val s = if (i % 2 == 0) step else -step
                drawLine(dark(base, 0.05f), Offset(lx, legTop), Offset(lx + s * (1f - sit), y0 - 1f * k), 4f * k, StrokeCap.Round)
                drawCircle(Palette.pawTabby, 2.2f * k, Offset(lx + s * (1f - sit), y0 - 1.5f * k))
            }
        }
        drawOval(base, Offset(px - bodyW / 2f, bodyY), Size(bodyW, bodyH))
        if (Palette.look.hasStripes) {
            for (i in 0 until 3) {
                val sx = px + (i - 1f) * bodyW * 0.2f
                drawLine(stripe, Offset(sx, bodyY + 1f * k), Offset(sx - dir * 2f * k, bodyY + bodyH * 0.45f), 1.8f * k, StrokeCap.Round)
            }
        }
        drawOval(Palette.ruff, Offset(px + dir * bodyW * 0.22f - 5f * k, bodyY + bodyH * 0.3f), Size(10f * k, bodyH * 0.6f))
        // Head.
        val hx = px + dir * bodyW * 0.42f
        val hy = bodyY - (4f - lie * 6f + sit * 5f) * k
        val hr = 9f * k
        poly3(base, hx - hr * 0.9f, hy - hr * 0.3f, hx - hr * 0.6f, hy - hr * 1.5f, hx - hr * 0.1f, hy - hr * 0.8f)
        poly3(base, hx + hr * 0.9f, hy - hr * 0.3f, hx + hr * 0.6f, hy - hr * 1.5f, hx + hr * 0.1f, hy - hr * 0.8f)
        poly3(Palette.earIn, hx - hr * 0.7f, hy - hr * 0.5f, hx - hr * 0.58f, hy - hr * 1.25f, hx - hr * 0.25f, hy - hr * 0.8f)
        poly3(Palette.earIn, hx + hr * 0.7f, hy - hr * 0.5f, hx + hr * 0.58f, hy - hr * 1.25f, hx + hr * 0.25f, hy - hr * 0.8f)
        drawCircle(base, hr, Offset(hx, hy))
        drawOval(Palette.tuft, Offset(hx + dir * hr * 0.1f - hr * 0.5f, hy + hr * 0.1f), Size(hr, hr * 0.7f))
        val ex = hx + dir * hr * 0.3f
        val closed = pose.sleep > 0.5f || pose.blink > 0.5f
        for (e in 0 until 2) {
            val exx = ex + (e - 0.5f) * hr * 0.75f
            if (closed) {
                drawLine(Palette.ink, Offset(exx - hr * 0.18f, hy - hr * 0.1f), Offset(exx + hr * 0.18f, hy - hr * 0.1f), 1.1f * k)
            } else {
                drawCircle(Palette.eyeRing, hr * 0.22f, Offset(exx, hy - hr * 0.12f))
                drawCircle(Palette.eye, hr * 0.17f, Offset(exx, hy - hr * 0.12f))
                drawOval(Palette.ink, Offset(exx - hr * 0.05f, hy - hr * 0.28f), Size(hr * 0.1f, hr * 0.32f))
            }
        }
        drawCircle(Palette.nose, hr * 0.1f, Offset(hx + dir * hr * 0.35f, hy + hr * 0.22f))
        if (pose.mouth > 0.1f) {
            drawOval(Palette.ink, Offset(hx + dir * hr * 0.35f - hr * 0.12f, hy + hr * 0.35f), Size(hr * 0.24f, hr * 0.25f * pose.mouth))
        }
        // A raised paw (grooming, kneading, swatting).
        if (pose.paw > 0.05f) {
            val pxp = px + dir * bodyW * 0.4f
            drawCircle(Palette.pawTabby, 2.6f * k, Offset(pxp + dir * 4f * k * pose.paw, bodyY + bodyH - 10f * k * pose.paw))
            drawCircle(Palette.pawToe, 0.9f * k, Offset(pxp + dir * 5f * k * pose.paw, bodyY + bodyH - 10.5f * k * pose.paw))
        }
    }
    if (pose.sleep > 0.5f) {
        val zp = (time * 0.5f) % 1f
        drawCircle(accent.copy(alpha = 1f - zp), 1.5f * k, Offset(px + dir * 16f * k + zp * 6f * k, y0 - 34f * k - zp * 14f * k))
    }
}

/** What the cat is doing with its body, each part 0 to 1 (walk is a phase in radians). */
class CsPose {
    var walk = 0f
    var sit = 0f
    var lie = 0f
    var sleep = 0f
    var blink = 0f
    var tail = 0.5f
    var mouth = 0f
    var paw = 0f
    var alert = 0f
}
