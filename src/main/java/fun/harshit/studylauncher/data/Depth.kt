package `fun`.harshit.studylauncher.data

/** Order-book depth: the [bids] and [asks] levels. */
class Depth(val bids: List<Pair<Double, Double>>, val asks: List<Pair<Double, Double>>)
