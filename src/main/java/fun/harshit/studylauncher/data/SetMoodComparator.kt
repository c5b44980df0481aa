/*
 * Arranges entries alphabetically by their String key, ascending, without looking at the Int
 * values.
 */
package `fun`.harshit.studylauncher.data

class SetMoodComparator<T> : Comparator<Map.Entry<String, Int>> {
    override fun compare(p1: Map.Entry<String, Int>, p2: Map.Entry<String, Int>): Int {
        return compareValues(
            p1.key,
            p2.key
        )
    }
}
