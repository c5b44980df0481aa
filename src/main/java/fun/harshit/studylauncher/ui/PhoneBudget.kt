package `fun`.harshit.studylauncher.ui

import android.content.Context
import `fun`.harshit.studylauncher.Alerts
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Usage
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.postNote

/**
 * The whole-phone daily budget. Same usage source as the per-app caps
 * ([Usage]); the warnings are deduped per day through [Store].
 */
object PhoneBudget {

    /** Today's total phone time across the apps in [AppRepo]'s cache, in ms. */
    fun usedMs(ctx: Context): Long {
        // Only packages in AppRepo's cache count; other apps' usage is ignored.
        val pinned = AppRepo.cache.map { it.pkg }.toSet()
        return Usage.today(ctx).filter { it.first in pinned }.sumOf { it.second.toLong() }
    }

    /** 80% and 100% warnings, each once per day. */
    fun check(ctx: Context) {
        val store = Graph.store
        val budgetMin = store.phoneBudgetMin
        // A zero or negative budget means off; without usage access nothing is measured.
        if (budgetMin <= 0 || !Usage.hasAccess(ctx)) return
        // Floors to whole minutes, so 59 seconds of use counts as 0.
        val usedMin = usedMs(ctx) / 60_000L
        when {
            // Checked first, so crossing both at once fires only this alert; the 80% note is
            // then marked as fired too.
            usedMin >= budgetMin && !store.timeFiredToday("budget100") -> {
                store.markTimeFired("budget100")
                store.markTimeFired("budget80")
                Alerts.show(ctx, "Phone budget used up",
                    "You've spent ${Usage.fmt(usedMin * 60_000)} on your phone today, " +
                        "your budget was ${Usage.fmt(budgetMin * 60_000L)}.", null)
            }
            // A 90-minute budget warns from 72 minutes.
            usedMin >= budgetMin * 0.8 && !store.timeFiredToday("budget80") -> {
                store.markTimeFired("budget80")
                postNote(ctx, 91, "80% of your phone budget",
                    "${Usage.fmt(usedMin * 60_000)} of ${Usage.fmt(budgetMin * 60_000L)} used today.")
            }
        }
    }
}
