/*
 * Builds icons from SVG path strings. Each path is stroked 16 units wide with round caps and
 * joins, and it has no fill. On the 256-unit viewport drawn at 24dp, that stroke is about 1.5dp
 * (16 × 24 / 256). Each icon is parsed only on first access.
 */
package `fun`.harshit.core.ds

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

// Extra stroked icons on a 256×256 viewport, drawn at 24dp.
object DsPhosphorExtra {
    private fun stroke(name: String, vararg d: String): ImageVector {
        val b = ImageVector.Builder("ph-$name", 24.dp, 24.dp, 256f, 256f)
        d.forEach {
            // Each string is parsed on its own and added as a separate path of the same vector.
            val node = PathParser().parsePathString(it).toNodes()
            b.addPath(node, fill = null, stroke = SolidColor(Color.Black), strokeLineWidth = 16f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round)
        }
        return b.build()
    }

    val Flame: ImageVector by lazy { stroke("flame", "M128,232C84,232,56,200,56,160C56,120,84,100,96,64C112,80,120,96,120,112C140,96,152,72,148,40C190,68,208,112,208,160C208,200,172,232,128,232Z") }
    /**
     * Four strings give four separate stroked paths stacked in one icon.
     */
    val Watch: ImageVector by lazy { stroke("watch", "M200,128A72,72,0,1,1,56,128A72,72,0,1,1,200,128Z", "M92,62L100,24L156,24L164,62", "M92,194L100,232L156,232L164,194", "M128,96L128,128L148,140") }
}
