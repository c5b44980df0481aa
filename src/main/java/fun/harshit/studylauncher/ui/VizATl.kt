package `fun`.harshit.studylauncher.ui

/**
 * distinct is stored as given, not rebuilt from segs here.
 */
private class VizATl(val names: List<String>, val segs: List<List<VizASeg>>, val x0: Double, val x1: Double, val distinct: Map<Double, Int>)
