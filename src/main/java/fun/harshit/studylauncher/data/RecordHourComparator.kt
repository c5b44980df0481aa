/*
 * Ranks Int-keyed entries by value in descending order, so an entry with value 9 precedes one with
 * 4.
 */
package `fun`.harshit.studylauncher.data

class RecordHourComparator<T> : Comparator<Map.Entry<Int, Int>> {
    override fun compare(p1: Map.Entry<Int, Int>, p2: Map.Entry<Int, Int>): Int {
        return compareValues(
            p2.value,
            p1.value
        )
    }
}
