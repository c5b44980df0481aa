/*
 * Declares the contract the life widgets read and call: habits with per-day completion, streaks
 * and app links, a daily water total against a goal, per-day mood, and journal and countdown
 * lists.
 */
package `fun`.harshit.studylauncher.ui.home2

/**
 * State and actions behind the life widgets: habits (with app links), water,
 * mood, journal and countdowns.
 */
interface LifeData {
    val habits: List<String>
    val habitVersion: Int
    fun habitDoneOn(name: String, daysAgo: Int): Boolean
    fun toggleHabit(name: String)
    fun habitStreak(name: String): Int
    fun addHabit(name: String)
    fun removeHabit(name: String)

    fun hasLink(habit: String): Boolean
    fun linkHabit(habit: String, pkg: String, minutes: Int)
    fun unlinkHabit(habit: String)

    val waterGoal: Int
    fun waterToday(): Int
    fun addWater(ml: Int)

    fun moodOn(daysAgo: Int): Int
    fun setMood(v: Int)

    val journal: List<String>
    fun addJournal(text: String)
    /**
     * Journal and countdown entries are removed by their position in the list, not by their text.
     */
    fun removeJournal(i: Int)

    val countdowns: List<String>
    fun addCountdown(name: String, date: String)
    fun removeCountdown(i: Int)
}
