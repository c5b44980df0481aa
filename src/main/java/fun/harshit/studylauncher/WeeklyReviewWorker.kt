package `fun`.harshit.studylauncher

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/** Weekly review: refresh the study snapshot, ask the agent for a short review and post it
 *  as a note, then post the weekly-report share prompt and reschedule the briefing. The
 *  review note is skipped when the agent gives nothing back. Runs the daily [Briefing] jobs too. */
class WeeklyReviewWorker(ctx: Context, params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {
        // The morning briefing and the evening nudge come here too, named by their "job".
        inputData.getString("job")?.let { Briefing.run(applicationContext, it); return Result.success() }
        // Refresh failures are swallowed, so the review and the report prompt still go out on
        // older data.
        runCatching { Graph.study.refresh(force = true) } // pull the latest sessions first
        val question = "Give me my weekly review: what improved this week, what I have been " +
            "avoiding, and a concrete plan for next week. Under 90 words, plain text, no actions."
        // Any agent failure becomes null, which skips the review note below.
        val review = runCatching { AgentClient.ask(listOf("user" to question), emptyList()).text }.getOrNull()
        val app = applicationContext
        if (!review.isNullOrBlank()) {
            postNote(app, 49, "Your weekly review", review)
        }
        // Nudge to share the numbers with your referee (you tap to send).
        val share = Intent(Intent.ACTION_VIEW, Uri.parse("studyhome://report"))
            .setClass(app, ShortcutActivity::class.java)
        // With a fixed request code 13 and FLAG_UPDATE_CURRENT, each run reuses this same
        // PendingIntent and replaces its extras.
        val pi = PendingIntent.getActivity(
            app, 13, share, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        postNote(app, 50, "Weekly report ready", "Tap to send this week's numbers to your referee", pi)
        // Runs on every pass, whether or not a review note was posted.
        Briefing.schedule(applicationContext)
        return Result.success()
    }
}
