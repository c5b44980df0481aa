/*
 * Receives broadcasts that start or stop a focus session, passing the application context to
 * FocusSessions.
 */
package `fun`.harshit.studylauncher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class QuickActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "fun.harshit.studylauncher.STOP_FOCUS" -> FocusSessions.stop(context.applicationContext)
            "fun.harshit.studylauncher.START_FOCUS" -> {
                FocusSessions.start(
                    context.applicationContext,
                    intent.getIntExtra("minutes", 25)
                )
            }
        }
    }
}
