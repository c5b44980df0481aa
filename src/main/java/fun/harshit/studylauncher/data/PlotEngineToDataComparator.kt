package `fun`.harshit.studylauncher.data

import java.util.Comparator

class PlotEngineToDataComparator : Comparator<Pair<*, *>> {
    override fun compare(a: Pair<*, *>, b: Pair<*, *>): Int {
        // A second that isn't a Double throws ClassCastException. Null sorts first.
        return compareValues(a.second as Double?, b.second as Double?)
    }
}
