package `fun`.harshit.studylauncher.ui.home2

// One market quote: label, price, daily change in percent and sparkline points.
internal class MQuote(
    val label: String,
    val price: String,
    val change: String,
    val spark: List<Float>,
) {
    /**
     * The sign comes from the text. A negative change keeps its own minus, so changeText adds "+"
     * only to other values.
     */
    val down: Boolean
        get() = change.startsWith("-")

    // Signed percent text, e.g. "+1.2%"; empty when there is no change value.
    val changeText: String
        get() = if (change.isEmpty()) "" else "${if (down) "" else "+"}$change%"
}
