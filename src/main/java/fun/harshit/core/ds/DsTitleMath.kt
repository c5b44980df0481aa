package `fun`.harshit.core.ds

internal object DsTitleMath {
  const val COLLAPSE_DP = 56

  fun fraction(offsetPx: Float, collapsePx: Float): Float =
    if (collapsePx <= 0f) 1f else (offsetPx / collapsePx).coerceIn(0f, 1f)

  // Inline title starts fading in at 40% of the collapse and is fully
  // opaque once the collapse completes.
  fun inlineAlpha(offsetPx: Float, collapsePx: Float): Float =
    ((fraction(offsetPx, collapsePx) - 0.40f) / 0.60f).coerceIn(0f, 1f)

  /**
   * The large title fades out faster than the collapse and is fully transparent at about 71% (1 /
   * 1.4).
   */
  fun largeAlpha(offsetPx: Float, collapsePx: Float): Float =
    (1f - fraction(offsetPx, collapsePx) * 1.4f).coerceIn(0f, 1f)
}
