/*
 * Plain result holder: counts sent, failed and remaining, plus two flags.
 */
package `fun`.harshit.core.suite

class FlushOutcome(
  val sent: Int,
  val failed: Int,
  val retryScheduled: Boolean,
  val skippedBackoff: Boolean,
  val remaining: Int,
)
