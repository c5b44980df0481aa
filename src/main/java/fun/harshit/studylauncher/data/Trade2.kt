package `fun`.harshit.studylauncher.data

/** A single trade: time [t], price [p], quantity [q] and whether it was a buy. */
class Trade2(val t: Long, val p: Double, val q: Double, val buy: Boolean)
