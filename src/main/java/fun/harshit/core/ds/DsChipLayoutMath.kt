package `fun`.harshit.core.ds

/**
 * Chip-layout arithmetic.
 *
 * Computes how chips should arrange based on available width and measured sizes.
 */
object DsChipLayoutMath {
  /** Minimum touch target height for a chip (44dp). */
  const val MIN_TOUCH = 44f
  /** Minimum visual chip height kept slim (32dp). */
  const val VISUAL_HEIGHT = 32f

  /** The layout strategy for a given width and set of measured chips. */
  enum class Mode { OneLine, Share, Grid, Wrap }

  /** The width to offer a measured chip: the larger of its natural width and the available width. */
  fun offeredWidth(natural: Int, available: Int): Int = maxOf(natural, available)

  /** The width a chip reports: the measured width clamped into `[minW, max(minW, maxW)]`. */
  fun reportedWidth(measured: Int, minW: Int, maxW: Int): Int =
    measured.coerceIn(minW, maxOf(minW, maxW))

  /** Max text lines for chip labels; same rule as buttons. */
  fun maxLinesFor(fontScale: Float): Int = DsButtonMath.maxLinesFor(fontScale)

  /** Do all chips fit on one line, including gaps? */
  fun fitsOneLine(widths: List<Int>, available: Int, gap: Int): Boolean {
    if (widths.isEmpty()) return true
    val totalWidth = widths.sum() + gap * (widths.size - 1)
    return totalWidth <= available
  }

  /** Can two to three similar-width chips share the width in equal cells? */
  fun shares(widths: List<Int>, available: Int, gap: Int): Boolean {
    if (widths.size !in 2..3 || !similarWidths(widths)) return false
    return cellWidth(available, gap, widths.size) >= (widths.maxOrNull() ?: 0)
  }

  /** Are chip widths similar enough to tile as a grid (within 2.2x tolerance)? */
  fun similarWidths(widths: List<Int>): Boolean {
    if (widths.size < 2) return true
    val sorted = widths.sorted()
    // For two or three chips the base is the smallest width, not the middle one. For example, [40,
    // 60, 100] gives tolerance 88, so the chips are not similar.
    val median = if (sorted.size <= 3) sorted.first() else sorted[sorted.size / 2]
    // Non-positive widths are raised to 1 first, so the tolerance is at least 2. toInt()
    // truncates.
    val tolerance = (median.coerceAtLeast(1) * 2.2f).toInt()
    return sorted.max() <= tolerance
  }

  /** Number of columns for grid layout: as many cells of the widest chip as fit. */
  fun gridColumns(widths: List<Int>, available: Int, gap: Int): Int {
    val widest = widths.maxOrNull() ?: return 1
    if (widest <= 0) return 1
    // Adding one gap to available covers n columns having only n-1 gaps. For example, (300 + 8) /
    // (100 + 8) = 2. The result is capped at the chip count.
    return ((available + gap) / (widest + gap)).coerceIn(1, widths.size.coerceAtLeast(1))
  }

  /** Width of a single cell when tiling `columns` chips. */
  fun cellWidth(available: Int, gap: Int, columns: Int): Int =
    if (columns <= 0) available else ((available - gap * (columns - 1)) / columns).coerceAtLeast(0)

  /** The final layout mode: OneLine, Share, Grid, or Wrap. */
  fun mode(widths: List<Int>, available: Int, gap: Int): Mode = when {
    // Share is only tried once everything already fits on one line.
    fitsOneLine(widths, available, gap) ->
      if (shares(widths, available, gap)) Mode.Share else Mode.OneLine
    // Grid needs at least two columns; otherwise the chips wrap.
    similarWidths(widths) && gridColumns(widths, available, gap) >= 2 -> Mode.Grid
    else -> Mode.Wrap
  }
}
