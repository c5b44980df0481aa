/*
 * Runs focus sessions and pomodoro cycles on top of Graph.store. start begins a session, turns on
 * do-not-disturb, schedules SessionEndWorker and posts a live countdown. stop records focus
 * minutes and a tree, ends the session, and after a completed round either starts a break with
 * BreakEndWorker or finishes the run. The unique work names "session-end" and "break-end" with
 * REPLACE keep at most one pending job of each kind.
 */
package `fun`.harshit.studylauncher

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import `fun`.harshit.studylauncher.island.IslandHub
import java.util.concurrent.TimeUnit

object FocusSessions {

    /** Ongoing notification for the whole focus window. Posted once; the system
     *  chronometer counts down to the end by itself. */
    private fun liveNote(ctx: Context, endsAt: Long) {
        val nm = ctx.getSystemService(NotificationManager::class.java)
        if (nm.getNotificationChannel("live") == null)
            nm.createNotificationChannel(
                NotificationChannel("live", "Focus timer", NotificationManager.IMPORTANCE_LOW))
        val stop = PendingIntent.getBroadcast(ctx, 96,
            Intent(ctx, QuickActionReceiver::class.java)
                .setAction("fun.harshit.studylauncher.STOP_FOCUS"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val open = PendingIntent.getActivity(ctx, 97,
            Intent(ctx, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        val n = MissionLive.promote(
            NotificationCompat.Builder(ctx, "live").setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Focus session").setContentText("Distracting apps are locked.")
                .setShowWhen(true).setUsesChronometer(true).setChronometerCountDown(true).setWhen(endsAt)
                .setOngoing(true).setOnlyAlertOnce(true)
                .setContentIntent(open)
                .addAction(0, "Stop", stop),
            "Focus"
        ).build()
        // Id 95 is the one stop cancels, and a new post replaces the old one instead of stacking.
        try { nm.notify(95, n) } catch (_: SecurityException) {}
    }

    /** Starts a run of [cycles] focus rounds with breaks between them. */
    fun startPomodoro(ctx: Context,
                      work: Int = Graph.store.pomodoroWork,
                      brk: Int = Graph.store.pomodoroBreak,
                      cycles: Int = 4) {
        // cycles is passed as both the rounds left and the total; stop only ever decrements the
        // first.
        Graph.store.setPomodoro(cycles, work, brk, cycles)
        start(ctx, work)
    }

    fun stop(ctx: Context, completed: Boolean = false) {
        runCatching { IslandHub.syncSoon(ctx) }
        val s = Graph.store
        // A hard-blocked session can't be stopped early.
        if (!completed && s.sessionActive && s.hardBlocked()) return
        if (s.sessionActive) LauncherEvents.focusStopped(completed)
        val wasActive = s.sessionActive
        if (wasActive) {
            // Whole minutes, truncated; a completed session counts at least 1, so a run under a
            // minute still adds time.
            val mins = ((System.currentTimeMillis() - s.sessionStartedAt) / 60_000).toInt()
            val m = if (completed) maxOf(1, mins) else maxOf(0, mins)
            // The tree counts as grown when the session completed or at least
            // 80% of the planned time was focused.
            val planned = ((s.sessionEndsAt - s.sessionStartedAt) / 60_000).toInt().coerceAtLeast(1)
            s.addFocusMinutes(m)
            // The 80% rule is kept in integers: planned 25 and m 20 give 200 >= 200, so the tree
            // grows; m 19 gives 190 and it does not.
            s.addTree(planned, completed || m * 10 >= planned * 8)
        }
        s.endSession()
        // DND is switched off even when no session was active; without policy access setDnd just
        // returns false.
        setDnd(ctx, false)
        StudyWidget.updateAll(ctx)
        ctx.getSystemService(NotificationManager::class.java).cancel(95)
        if (wasActive) Routines.onEvent(ctx, "focus_ended")
        val wm = WorkManager.getInstance(ctx)
        // The pending session-end job is cancelled on every path past the hard-block check.
        wm.cancelUniqueWork("session-end")
        // An early stop abandons the whole pomodoro run: the counters reset to zero, and any break
        // and its timer are cleared.
        if (!completed) {
            s.setPomodoro(0, s.pomodoroWork, s.pomodoroBreak, 0)
            s.clearBreak()
            wm.cancelUniqueWork("break-end")
            return
        }
        // A completed stop with no active session ends here and changes neither the round count
        // nor the break.
        if (!wasActive) return
        // pomodoroLeft includes the round just finished: with 4 cycles, rounds ending at 4, 3 and
        // 2 start a break, and at 1 the run finishes, giving 4 rounds and 3 breaks.
        if (s.pomodoroLeft > 1) {
            s.setPomodoro(s.pomodoroLeft - 1, s.pomodoroWork, s.pomodoroBreak, s.pomodoroTotal)
            s.startBreak(s.pomodoroBreak)
            postNote(ctx, 41, "Round done · ${s.pomodoroBreak} min break",
                "The next focus block starts by itself.")
            wm.enqueueUniqueWork("break-end", ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.Builder(BreakEndWorker::class.java)
                    .setInitialDelay(s.pomodoroBreak.toLong(), TimeUnit.MINUTES).build())
        } else {
            s.setPomodoro(0, s.pomodoroWork, s.pomodoroBreak, 0)
            postNote(ctx, 41, "Focus complete", "Nice work. Your apps are unlocked again.")
        }
    }

    /** Whether notification-policy access has been granted. */
    fun canDnd(ctx: Context): Boolean =
        ctx.getSystemService(NotificationManager::class.java).isNotificationPolicyAccessGranted

    /** Whether do-not-disturb is currently on. */
    fun dndOn(ctx: Context): Boolean =
        ctx.getSystemService(NotificationManager::class.java).currentInterruptionFilter >
            /**
             * UNKNOWN is below ALL, and PRIORITY, NONE and ALARMS are above it, so any of those
             * three reads as on.
             */
            android.app.NotificationManager.INTERRUPTION_FILTER_ALL

    /** Flip do-not-disturb. Only works with the notification-policy access above;
     *  returns false when it isn't granted. */
    fun setDnd(ctx: Context, on: Boolean): Boolean {
        val nm = ctx.getSystemService(NotificationManager::class.java)
        if (!nm.isNotificationPolicyAccessGranted) return false
        nm.setInterruptionFilter(
            if (on) NotificationManager.INTERRUPTION_FILTER_PRIORITY
            else NotificationManager.INTERRUPTION_FILTER_ALL)
        return true
    }

    fun skipBreak(ctx: Context) {
        runCatching { IslandHub.syncSoon(ctx) }
        WorkManager.getInstance(ctx).cancelUniqueWork("break-end")
        val s = Graph.store
        // With rounds left the next focus block starts at once; otherwise only the break state is
        // cleared.
        if (s.pomodoroLeft > 0) start(ctx, s.pomodoroWork) else s.clearBreak()
    }

    fun start(ctx: Context, minutes: Int) {
        runCatching { IslandHub.syncSoon(ctx) }
        LauncherEvents.focusStarted(minutes)
        Graph.store.beginSession(minutes)
        // Starting a block also clears any break still recorded, as when skipBreak calls here.
        Graph.store.clearBreak()
        setDnd(ctx, true)
        StudyWidget.updateAll(ctx)
        WorkManager.getInstance(ctx).enqueueUniqueWork("session-end",
            ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.Builder(SessionEndWorker::class.java)
                .setInitialDelay(minutes.toLong(), TimeUnit.MINUTES).build())
        Routines.onEvent(ctx, "focus_started")
        liveNote(ctx, Graph.store.sessionEndsAt)
    }
}
