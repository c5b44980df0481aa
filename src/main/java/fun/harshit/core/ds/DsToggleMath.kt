package `fun`.harshit.core.ds

internal object DsToggleMath {
  // Track and thumb geometry.
  const val TRACK_W = 51f
  const val TRACK_H = 31f
  const val THUMB = 27f
  const val PAD = 2f

  // Horizontal distance the thumb travels between the pads.
  const val TRAVEL = TRACK_W - THUMB - PAD * 2f // 20f

  /**
   * Progress 0.5 puts the thumb 10 from the left pad; out-of-range values are clamped.
   */
  fun thumbX(progress: Float): Float = progress.coerceIn(0f, 1f) * TRAVEL
  val thumbY: Float get() = PAD // vertically centered
}
