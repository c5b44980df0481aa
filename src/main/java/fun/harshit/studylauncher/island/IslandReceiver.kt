package `fun`.harshit.studylauncher.island

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import `fun`.harshit.core.suite.IslandCodec

/** Entry point for island broadcasts: publish, update and end are forwarded to
 *  [IslandHub] while the island is enabled. */
class IslandReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any failure, such as a bad bundle, is swallowed, so a broadcast never crashes the
        // process.
        runCatching {
            // With no op the message is dropped before the enabled check and is not logged.
            val op = intent.getStringExtra("op") ?: return
            if (!IslandHub.enabled(context)) {
                // Off or not allowed: log the sender and drop the message.
                IslandDiag.log(context.applicationContext, "hub",
                    "ignored a message from ${IslandDiag.shortApp(intent.getBundleExtra("activity")?.getString("app") ?: intent.getStringExtra("app") ?: "")}: island is off or not allowed")
                return
            }
            when (op) {
                "publish", "update" -> {
                    // An undecodable bundle is dropped. What is forwarded is the codec's
                    // re-encoding, not the raw extra.
                    val activity = IslandCodec.fromBundle(
                        intent.getBundleExtra("activity")) ?: return
                    IslandHub.forward(context, op, activity.app, activity.id,
                        IslandCodec.toBundle(activity))
                }
                "end" -> {
                    // An "end" carries app and id as plain extras, not in a bundle. Unknown ops
                    // are ignored.
                    val app = intent.getStringExtra("app").orEmpty()
                    IslandHub.forward(context, op, app,
                        intent.getStringExtra("id") ?: "", null)
                }
            }
        }
    }
}
