/*
 * Receives broadcasts with "id" and "action" extras, routes each known pair to media,
 * focus-session or stopwatch controls, then asks IslandHub to sync soon. Unknown pairs still
 * trigger the sync, but a missing extra returns before it.
 */
package `fun`.harshit.studylauncher.island

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import `fun`.harshit.studylauncher.FocusSessions
import `fun`.harshit.studylauncher.MediaHub

/** Dispatches tappable island pill actions back to their component. */
class IslandActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Every exception from dispatch or sync is swallowed here, so a bad broadcast never
        // escapes onReceive.
        runCatching {
            val ctx = context.applicationContext
            val id = intent.getStringExtra("id") ?: return
            val action = intent.getStringExtra("action") ?: return
            when (id) {
                "media" -> when (action) {
                    "prev" -> MediaHub.previous()
                    "toggle" -> MediaHub.toggle()
                    "next" -> MediaHub.next()
                }
                "focus" -> when (action) {
                    "stop" -> FocusSessions.stop(ctx)
                    "skip" -> FocusSessions.skipBreak(ctx)
                }
                "stopwatch" -> when (action) {
                    "toggle" -> QuickStopwatch.toggle(ctx)
                    "reset" -> QuickStopwatch.reset(ctx)
                }
            }
            IslandHub.syncSoon(ctx)
        }
    }
}
