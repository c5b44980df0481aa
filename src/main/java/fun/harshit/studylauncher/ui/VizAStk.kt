package `fun`.harshit.studylauncher.ui

/**
 * cum is stored beside raw, not computed from it here.
 */
private class VizAStk(val xs: DoubleArray, val names: List<String>, val raw: List<DoubleArray>, val cum: List<DoubleArray>)
