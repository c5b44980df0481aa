/*
 * Orders contests by start time in seconds, so an ascending sort puts the soonest round first.
 */
package `fun`.harshit.studylauncher.ui

import java.util.Comparator

internal class CodeContestsSortComparator : Comparator<CfContest> {
    override fun compare(o1: CfContest, o2: CfContest): Int {
        return compareValues(o1.startSec, o2.startSec)
    }
}
