package `fun`.harshit.studylauncher.data

import J4.k_2
import java.util.Comparator

class PlotEngineToDataComparator : Comparator<k_2<*, *>> {
    override fun compare(a: k_2<*, *>, b: k_2<*, *>): Int {
        // A d that isn't a Double throws ClassCastException. Null sorts first.
        return compareValues(a.d as Double?, b.d as Double?)
    }
}
