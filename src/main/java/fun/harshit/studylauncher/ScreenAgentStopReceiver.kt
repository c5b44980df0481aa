package `fun`.harshit.studylauncher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Stops the screen agent when its broadcast is received. */
class ScreenAgentStopReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any intent delivered here stops the agent; its action and extras are never checked.
        ScreenAgent.stop()
    }
}
