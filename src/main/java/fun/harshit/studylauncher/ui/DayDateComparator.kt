/*
 * Orders Day values by their date field, casting each argument to Day first.
 */
package `fun`.harshit.studylauncher.ui

import java.util.Comparator

class DayDateComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val o = a as Day
        val o2 = b as Day
        return compareValues(o.date, o2.date)
    }
}
