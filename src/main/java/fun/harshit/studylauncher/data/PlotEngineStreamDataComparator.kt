/*
 * Sorts log entries by their t value, ascending, through compareValues.
 */
package `fun`.harshit.studylauncher.data

import java.util.Comparator

class PlotEngineStreamDataComparator : Comparator<PLog> {
    override fun compare(a: PLog, b: PLog): Int {
        return compareValues(a.t, b.t)
    }
}
