/*
 * Routes notification broadcasts by action: sleep answers go to SleepJob with their "how" extra,
 * and browse allow or deny goes to BrowseJobs with the job and approval ids. A NeedUnlock verdict
 * opens JarvisActivity in browse mode; other actions are ignored.
 */
package `fun`.harshit.studylauncher.jarvis

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import `fun`.harshit.studylauncher.SleepJob

/** Handles notification actions: sleep check-in answers and browse-job allow/deny. */
class JarvisReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val app = context.applicationContext
        when (intent.action) {
            "fun.harshit.studylauncher.SLEEP_ANSWER" ->
                SleepJob.answer(app, intent.getStringExtra("how").orEmpty())
            "fun.harshit.studylauncher.jarvis.BROWSE_ALLOW",
            "fun.harshit.studylauncher.jarvis.BROWSE_DENY" -> {
                // A missing jobId becomes an empty string, approvalId may stay null, and the flag
                // is true only for the allow action.
                val verdict = BrowseJobs.answer(
                    app,
                    intent.getStringExtra("jobId").orEmpty(),
                    intent.getStringExtra("approvalId"),
                    intent.action == "fun.harshit.studylauncher.jarvis.BROWSE_ALLOW",
                )
                // An answer that needs the phone unlocked opens Jarvis in browse mode.
                if (verdict == AllowDecision.NeedUnlock)
                    // NEW_TASK is needed to start an activity from a receiver.
                    app.startActivity(
                        Intent(app, JarvisActivity::class.java)
                            .putExtra("mode", "browse")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
            }
        }
    }
}
