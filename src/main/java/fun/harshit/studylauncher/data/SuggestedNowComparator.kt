/*
 * Orders entries by value from highest to lowest, since p2.value is passed before p1.value.
 */
package `fun`.harshit.studylauncher.data

class SuggestedNowComparator<T> : Comparator<Map.Entry<String, Int>> {
    override fun compare(p1: Map.Entry<String, Int>, p2: Map.Entry<String, Int>): Int {
        return compareValues(
            p2.value,
            p1.value
        )
    }
}
