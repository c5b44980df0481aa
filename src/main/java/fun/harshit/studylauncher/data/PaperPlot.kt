package `fun`.harshit.studylauncher.data

/** An extra line a strategy plots, drawn on its [pane]. */
data class PaperPlot(val name: String, val pane: String, val t: List<Long>, val v: List<Double>)
