/*
 * Sorts topic masteries by pKnow, smallest first, by passing the fields to compareValues in their
 * given order.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.TopicMastery

class ByPKnowComparator : Comparator<TopicMastery> { override fun compare(a: TopicMastery, b: TopicMastery): Int = compareValues(a.pKnow, b.pKnow) }
