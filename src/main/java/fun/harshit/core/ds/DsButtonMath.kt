package `fun`.harshit.core.ds

/**
 * Sizing rules for FunDs Button: minimum heights and label line limits.
 */
object DsButtonMath {
  /** Filled/Primary button minimum height in dp (44). */
  const val FILLED_MIN = 44f
  /** Plain button minimum height in dp (40). */
  const val PLAIN_MIN = 40f
  /** Secondary/Tonal/Ghost/Danger button minimum height in dp (40). */
  const val SECONDARY_MIN = 40f

  /** Labels may wrap to two lines when `fontScale > 1.3`, otherwise one. */
  fun maxLinesFor(fontScale: Float): Int = if (fontScale > 1.3f) 2 else 1

  /** Minimum height (dp) by style: Primary/filled at 44, all others (Tonal/Ghost/Danger) at 40. */
  fun minHeight(style: DsButtonStyle): Float = when (style) {
    // Only Primary gets FILLED_MIN (44dp). Every other style, including any added later, falls
    // through to SECONDARY_MIN (40dp).
    DsButtonStyle.Primary -> FILLED_MIN
    else -> SECONDARY_MIN
  }
}
