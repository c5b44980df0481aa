package `fun`.harshit.studylauncher.island

import kotlin.math.abs

/**
 * Pure geometry: pick the camera cutout and place each island state next to it,
 * clamped on-screen. Constants are dp for intent and converted to px via the
 * density [d].
 */
object IslandGeometry {
    // ---- Baseline dimensions (dp) ----
    const val MINIMAL_W_DP = 36f
    const val MINIMAL_H_DP = 26f
    const val COMPACT_SLOT_DP = 72f
    const val COMPACT_H_DP = 34f
    const val COMPACT_BESIDE_W_DP = 112f
    const val EXPANDED_MAX_W_DP = 360f
    const val EXPANDED_H_DP = 160f
    const val PEEK_MAX_W_DP = 340f
    const val PEEK_H_DP = 68f
    const val MARGIN_DP = 12f
    const val GAP_DP = 6f
    const val TOP_FALLBACK_DP = 10f
    // within 12% of display centre counts as centred under the camera
    const val NEAR_CENTRE = 0.12f

    /** (width, height) for [state], in px. */
    fun size(state: IslandState, camera: IRect?, displayW: Float, d: Float): Pair<Float, Float> = when (state) {
        IslandState.Minimal -> Pair(MINIMAL_W_DP * d, maxOf(MINIMAL_H_DP * d, 0f))
        IslandState.Compact -> {
            // At least 4dp taller than the cutout so it encloses it; e.g. d=3, camera height 90
            // gives max(102, 102) = 102 px.
            val h = maxOf(COMPACT_H_DP * d, 4f * d + (camera?.height ?: 0f))
            val w = if (camera != null && nearCentre(camera, displayW))
                // E.g. d=3, camera width 90: 72·3·2 + 90 = 522 px, one 216 px slot each side.
                COMPACT_SLOT_DP * d * 2 + camera.width      // straddle the notch
            else
                COMPACT_BESIDE_W_DP * d
            // Never wider than the display less a margin on each side.
            Pair(minOf(w, displayW - 2 * MARGIN_DP * d), h)
        }
        IslandState.Expanded -> Pair(minOf(EXPANDED_MAX_W_DP * d, displayW - 2 * MARGIN_DP * d), EXPANDED_H_DP * d)
        IslandState.Peek -> Pair(minOf(PEEK_MAX_W_DP * d, displayW - 2 * MARGIN_DP * d), PEEK_H_DP * d)
    }

    /** The island rect for [state], horizontally centred on the camera where it
     *  matches, vertically aligned to it, and kept fully on-screen. */
    fun place(state: IslandState, camera: IRect?, displayW: Float, displayH: Float, d: Float): IRect {
        val (w, h) = size(state, camera, displayW, d)
        return place(state, camera, displayW, displayH, w, h, d)
    }

    /** Same as the size-less overload, but with an explicit island size [w] x [h] in px. */
    fun place(
        state: IslandState,
        camera: IRect?,
        displayW: Float,
        displayH: Float,
        w: Float,
        h: Float,
        d: Float
    ): IRect {
        val margin = MARGIN_DP * d
        val gap = GAP_DP * d

        var x: Float
        var y: Float
        when (state) {
            IslandState.Minimal, IslandState.Compact -> {
                if (camera == null) {
                    x = (displayW - w) / 2f
                    y = TOP_FALLBACK_DP * d
                } else {
                    if (state == IslandState.Compact && nearCentre(camera, displayW)) {
                        // wide island sits exactly under the notch: centre them
                        x = camera.cx - w / 2f
                        y = camera.cy
                    } else {
                        // side column: tuck beside the camera on the side with room
                        val rightRoom = displayW - margin - (camera.right + gap)
                        val leftRoom = camera.left - gap - margin
                        // Minimal goes right whenever it fits there or right has at least as much
                        // room; Compact goes right only with strictly more room, so ties put it
                        // left.
                        val placeRight = if (state == IslandState.Minimal) rightRoom >= w || rightRoom >= leftRoom
                        else rightRoom > leftRoom
                        x = if (placeRight) camera.right + gap else camera.left - gap - w
                        y = camera.cy
                    }
                    // x and y so far give the camera's vertical centre; subtracting h/2 turns it
                    // into the top edge so the island is centred on the camera.
                    y -= h / 2f
                }
            }
            IslandState.Expanded, IslandState.Peek -> {
                x = (displayW - w) / 2f
                // Cards sit fully below the camera instead of straddling it.
                y = cardTop(camera, d)
            }
        }

        val freeW = displayW - w
        // Bounds are chosen so the lower never exceeds the upper, which coerceIn requires; an
        // island wider than displayW minus both margins lands in [0, margin] instead of throwing.
        x = x.coerceIn(minOf(margin, maxOf(0f, freeW)), maxOf(margin, freeW - margin).coerceAtLeast(0f))
        // An island taller than the display pins to y = 0.
        y = y.coerceIn(0f, maxOf(0f, displayH - h))
        return IRect(x, y, x + w, y + h)
    }

    /** True iff [r] intersects [camera]. */
    fun covers(r: IRect, camera: IRect?): Boolean =
        camera != null && r.left < camera.right && r.right > camera.left &&
            r.top < camera.bottom && r.bottom > camera.top

    /** Resolved top of a card: just under the camera/cutout, or float near the
     *  top on a camera-less display. */
    fun cardTop(camera: IRect?, d: Float): Float =
        camera?.let { it.bottom + GAP_DP * d } ?: (TOP_FALLBACK_DP * d)

    /**
     * E.g. displayW 1080: camera centre within 129.6 px of 540.
     */
    fun nearCentre(camera: IRect, displayW: Float): Boolean =
        abs(camera.cx - displayW / 2f) <= displayW * NEAR_CENTRE

    /**
     * Pick the camera cutout from the given rects: a small, non-empty rect near
     * the top of the display, preferring the one closest to the horizontal centre.
     */
    fun pickCamera(displayW: Float, displayH: Float, rects: List<IRect>): IRect? {
        // a camera is in the top strip, is not full-width, and is reasonably small
        val candidates = rects.filter { r ->
            r.width > 0f && r.height > 0f &&
                r.top < displayH * 0.08f &&          // near top
                r.height < displayH * 0.10f &&       // not a tall slab
                r.width < displayW * 0.40f           // not full-width
        }
        // candidate closest to the horizontal centre is the camera cutout
        return candidates.minByOrNull { abs(it.cx - displayW / 2f) }
    }
}
