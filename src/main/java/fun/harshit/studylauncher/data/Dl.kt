package `fun`.harshit.studylauncher.data

/** Download progress: current [phase], [done] of [total], [fraction] complete and an
 *  optional [message]. */
data class Dl(val phase: String, val done: Long, val total: Long, val fraction: Float, val message: String? = null)
