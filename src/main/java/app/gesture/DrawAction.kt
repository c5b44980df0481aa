/*
 * LayoutAction is a one-argument callback whose variant, fixed at construction, picks the action:
 * variants 0 to 3 pass the target and the two ints to W_2.d or W_2.g on the received scope, with
 * variant 0 negating them and variant 1 centring first. Any other variant maps first and second
 * through a text layout result and builds a selection path, which it hands with the target to
 * h0_2.b.
 */
package app.gesture

import E0.W_2
import E0.X_2
import J4.H_2
import P0.s_2
import android.graphics.Path
import kotlin.jvm.internal.t_2
import p0.h0_2
import p0.j

class LayoutAction : t_2, W4.c_2 {
    @JvmField val variant: Int
    @JvmField val first: Int
    @JvmField val target: Any?
    @JvmField val second: Int

    /**
     * This constructor always sets variant 1, so invoke treats placeable as the item to centre in
     * a first by second area.
     */
    constructor(first: Int, second: Int, placeable: X_2) : super(1) {
        variant = 1
        this.first = first
        target = placeable
        this.second = second
    }

    constructor(target: Any?, first: Int, second: Int, variant: Int) : super(1) {
        this.variant = variant
        this.target = target
        this.first = first
        this.second = second
    }

    override fun invoke(value: Any?): Any? {
        when (variant) {
            0 -> {
                val scope = value as W_2
                // The ints are negated, so first 10 and second 4 arrive as -10 and -4.
                W_2.d(target as X_2, -first, -second, scope)
                return H_2.a
            }
            1 -> {
                val scope = value as W_2
                val placeable = target as X_2
                // center the placeable inside the given width and height
                val x = Y4.a_2.Q((first - placeable.d) / 2.0f)
                // With first 100 and placeable.d 40, x comes from 30.0f passed to Y4.a_2.Q; the
                // vertical offset uses second and placeable.h the same way.
                W_2.d(placeable, x, Y4.a_2.Q((second - placeable.h) / 2.0f), scope)
                return H_2.a
            }
            2 -> {
                val scope = value as W_2
                W_2.g(target as X_2, first, second, scope)
                return H_2.a
            }
            3 -> {
                val scope = value as W_2
                W_2.d(target as X_2, first, second, scope)
                return H_2.a
            }
            else -> {
                val layoutResult = value as s_2
                val multiParagraph = layoutResult.a
                val start = layoutResult.b(first)
                val end = layoutResult.b(second)
                val text = multiParagraph.e
                // The check runs on the mapped offsets, so start 7 with end 3 throws, as does an
                // end beyond text.length.
                if (start < 0 || start > end || end > text.length) {
                    throw IllegalArgumentException(
                        "start($start) or end($end) is out of range [0..${text.length}], or start > end!"
                    )
                }
                val path = Path()
                val paragraph = multiParagraph.d
                paragraph.f.getSelectionPath(start, end, path)
                val topOffset = paragraph.h
                // The path moves down only when topOffset is non-zero and the path is not empty.
                if (topOffset != 0 && !path.isEmpty) {
                    path.offset(0.0f, topOffset.toFloat())
                }
                val selectionPath = j(path)
                selectionPath.n(Y3.e_2.e(0.0f, layoutResult.f))
                h0_2.b(target as j, selectionPath)
                return H_2.a
            }
        }
    }
}
