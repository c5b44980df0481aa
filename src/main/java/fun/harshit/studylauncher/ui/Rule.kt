package `fun`.harshit.studylauncher.ui

/** A rule comparing two operands: [l] [op] [r]. */
internal class Rule(val l: Operand, val op: String, val r: Operand)
