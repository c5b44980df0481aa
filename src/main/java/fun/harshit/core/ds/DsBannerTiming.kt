package `fun`.harshit.core.ds

/**
 * Banner auto-dismiss timing for FunDs.
 */
object DsBannerTiming {
  /** Informational-only banners auto-dismiss after 3s; action banners get 5s to answer. */
  fun defaultMs(hasAction: Boolean): Long = if (hasAction) 5_000L else 3_000L
}
