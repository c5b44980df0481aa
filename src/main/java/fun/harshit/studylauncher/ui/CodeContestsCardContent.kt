/*
 * Draws a card listing upcoming Codeforces contests from Compose state held by the caller, and
 * lets the user turn a reminder on or off for each contest. Each recomposition of invoke reads the
 * error, contest list and reminded-id states. Toggling a reminder schedules or cancels a unique
 * WorkManager job that runs MarketEventWorker. It then updates the reminded set and writes that
 * set to Graph.store. Tapping a row opens that contest's page.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.MarketEventWorker
import java.util.concurrent.TimeUnit

internal class CodeContestsCardContent(
    private val err: MutableState<String?>,
    private val list: MutableState<List<CfContest>?>,
    private val ctx: Context,
    private val reminded: MutableState<Set<String>>,
    private val snack: DsSnack,
) {
    @Composable
    operator fun invoke() {
        val cur_err = err.value
        CardHeader("Codeforces contests", icon = DsIcons.calendar)
        if (cur_err != null) CardNote(cur_err, color = amber)
        val contests = list.value
        // A null list shows a shimmer placeholder and an empty list shows a note. In the null case
        // the forEach below does nothing.
        if (contests == null) DsShimmer(lines = 2) else if (contests.isEmpty()) CardNote("No upcoming rounds listed.")
        contests?.forEach { c ->
            val isReminded: Boolean = reminded.value.contains(c.id.toString())
            // The duration shows whole hours, plus minutes only when at least 60 seconds remain.
            // For example, 5400 s gives "1h 30m" and 7230 s gives "2h".
            CardLine(
                title = c.name,
                subtitle = "in " + until(c.startSec) + " · " + (c.durSec/3600) + "h" + (if (c.durSec % 3600 >= 60) " " + ((c.durSec % 3600)/60) + "m" else "") + " · " + java.text.SimpleDateFormat("EEE d MMM HH:mm", java.util.Locale.getDefault()).format(java.util.Date(c.startSec * 1000)),
                trailing = {
                    val s = if (isReminded) "Cancel reminder for "+c.name else "Remind me before "+c.name
                    val color: Color = if (isReminded) violet else textLo
                    DsIconButton(remember(c, isReminded, ctx, snack) {
                        {
                            // The reminder fires 30 minutes before the contest starts.
                            val at: Long = c.startSec * 1000 - 30 * 60 * 1000
                            // The delay is negative once the contest is less than 30 minutes away.
                            // It is clamped to zero below, so the worker runs at once.
                            val delay: Long = at - System.currentTimeMillis()
                            if (isReminded) {
                                reminded.value = reminded.value - c.id.toString()
                                // This cancels by the same "cf-" plus id name used when enqueuing.
                                WorkManager.getInstance(ctx).cancelUniqueWork("cf-" + c.id)
                            } else {
                                // REPLACE makes a second enqueue for the same contest supersede
                                // any pending job instead of adding another.
                                WorkManager.getInstance(ctx).enqueueUniqueWork("cf-" + c.id, ExistingWorkPolicy.REPLACE,
                                    OneTimeWorkRequest.Builder(MarketEventWorker::class.java).setInitialDelay(Math.max(delay, 0), TimeUnit.MILLISECONDS)
                                        .setInputData(Data.Builder().putString("id", "cf" + c.id).putString("title", "Codeforces starts in 30 minutes").putString("text", c.name).build()).build())
                                reminded.value = reminded.value + c.id.toString()
                                snack.say("I'll remind you 30 minutes before.")
                            }
                            // This runs after both branches, so the comma-joined id set under
                            // "cf_remind" always matches the in-memory set.
                            Graph.store.kvPut("cf_remind", reminded.value.joinToString(","))
                        }
                    }, s, icon = DsIcons.bell, tint = color)
                },
                onClick = remember(c, ctx) {
                    {
                        // runCatching discards any exception thrown while opening the link, so a
                        // failed open does nothing visible.
                        runCatching {
                            openUrl(ctx, "https://codeforces.com/contest/" + c.id)
                        }
                    }
                },
            )
        }
    }
}
