/*
 * Sorts topic masteries by obs, largest first, by passing the arguments to compareValues in
 * reverse order.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.TopicMastery

class ByObsDescendingComparator : Comparator<TopicMastery> { override fun compare(a: TopicMastery, b: TopicMastery): Int = compareValues(b.obs, a.obs) }
