package `fun`.harshit.studylauncher.data

/** Panel data case: lines to plot; [timed] when x is epoch milliseconds. */
class PSeries(val lines: List<PLine>, val timed: Boolean) : PData()
