package `fun`.harshit.studylauncher.data

/** A position as stored. */
class Holding(val market: String, val symbol: String, val qty: Double, val cost: Double)
