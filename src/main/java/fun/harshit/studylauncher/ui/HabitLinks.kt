package `fun`.harshit.studylauncher.ui

import android.content.Context
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Usage
import `fun`.harshit.studylauncher.data.Store

/**
 * Habit ↔ screen-time links: a link says "<app> used for ≥ N min today ⇒
 * <habit> done today".
 */
object HabitLinks {

    /** Marks every link-satisfied, not-done-today habit for [ctx]. */
    fun check(ctx: Context) {
        val store: Store = Graph.store
        // Without usage access, no link is checked.
        if (!Usage.hasAccess(ctx)) return
        for ((habit, app, minutes) in store.habitLinks()) {
            // Only habits that still exist and are not done today; 30 minutes means at least
            // 1,800,000 ms of use.
            if (habit in store.habits && !store.habitDoneOn(habit, 0) &&
                Usage.todayMs(ctx, app) >= minutes.toInt() * 60_000L
            ) {
                store.toggleHabit(habit) // not done ⇒ marks it done
            }
        }
    }
}
