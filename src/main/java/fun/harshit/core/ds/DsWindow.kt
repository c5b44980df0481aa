package `fun`.harshit.core.ds

/**
 * A window size classified into width buckets, plus the column count and
 * pane decisions derived from it.
 */
class DsWindow internal constructor(val widthDp: Int, val heightDp: Int) {
  val width = when {
    widthDp < 480 -> DsWidth.Compact
    widthDp < 720 -> DsWidth.Medium
    else          -> DsWidth.Expanded
  }
  /** Adaptive grid column count: 1 • 2 • 3 as the window widens. */
  val columns: Int get() = when {
    widthDp >= 900 -> 3
    // Column breakpoints differ from the width buckets: 600 dp is Medium with 2 columns, while 500
    // is Medium with 1.
    widthDp >= 568 -> 2
    else           -> 1
  }
  val isUnfolded: Boolean get() = widthDp >= 568
  val isWide: Boolean get() = width != DsWidth.Compact
  val isCompact: Boolean get() = width == DsWidth.Compact
}
