package `fun`.harshit.core.ds

// Pure geometry helpers for segmented controls.
object DsSegmentMath {
    /** Even segment width inside track inset. */
    fun segmentWidth(
        total: Float,
        inset: Float,
        count: Int,
    ): Float =
        if (count > 0) ((total - inset * 2f) / count).coerceAtLeast(0f) else 0f

    /** Segment left x for index. */
    fun segmentX(
        index: Int,
        segW: Float,
        inset: Float,
        count: Int,
    ): Float = inset + segW * index.coerceIn(0, maxOf(count - 1, 0))

    /** Thumb x,w = segment inset by thumb inset each side. */
    fun thumb(
        x: Float,
        w: Float,
        inset: Float,
    ): Pair<Float, Float> {
        val thumbX = x + inset
        // Example: w 100 with inset 4 gives x+4 and width 92; if w is under 2×inset the width is
        // 0, not negative.
        val thumbW = (w - inset * 2f).coerceAtLeast(0f)
        return thumbX to thumbW
    }

    /** Track height = max(base, rowHeight - 2*margin), capped at rowHeight. */
    fun trackHeight(
        rowHeight: Float,
        base: Float,
        margin: Float,
    ): Float = maxOf(base, rowHeight - margin * 2f).coerceAtMost(maxOf(rowHeight, 0f))

    /** Vertical centre for height h inside track. */
    fun centre(
        total: Float,
        h: Float,
    ): Float = ((total - h) / 2f).coerceAtLeast(0f)
}
