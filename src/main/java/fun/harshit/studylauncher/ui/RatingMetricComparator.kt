/*
 * Sorts rating metrics by a single key: whether the id is "practice".
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.RatingMetric
import java.util.Comparator

/** Orders the "practice" metric before all others. */
class RatingMetricComparator : Comparator<RatingMetric> {
    override fun compare(a: RatingMetric, b: RatingMetric): Int {
        val aFirst = if (a.id != "practice") 1 else 0
        val bFirst = if (b.id != "practice") 1 else 0
        // Practice gives 0 and others give 1, so non-practice pairs tie and a stable sort keeps
        // their order.
        return compareValues(aFirst, bFirst)
    }
}
