package `fun`.harshit.studylauncher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Stop action on the find-my-phone notification. */
class FindStopReceiver : BroadcastReceiver() {
    /**
     * Passing the context also restores the volume, stops vibration and clears notification 42.
     */
    override fun onReceive(context: Context, intent: Intent) = FindPhone.stop(context)
}
