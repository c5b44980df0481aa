package `fun`.harshit.studylauncher

import android.content.Context
import android.content.SharedPreferences

/**
 * Calls this phone has alerted the PC about: the ones ringing now and every id seen recently, plus
 * the request ids of call actions already handled.
 */
object CallAlertState {
    val sharedPrefs: SharedPreferences by lazy { Graph.app.getSharedPreferences("call_alerts", Context.MODE_PRIVATE) }
    val recentIds: RecentIds by lazy { RecentIds(sharedPrefs, "request_ids") }

    private val ringingNow = LinkedHashSet<String>()
    private val seen = LinkedHashSet<String>()

    /** False when [requestId] was handled before. */
    fun newRequest(requestId: String): Boolean = recentIds.markIfNew(requestId)

    @Synchronized fun onRinging(callId: String) {
        ringingNow.add(callId)
        seen.add(callId)
        // Only the last 50 ids are remembered.
        while (seen.size > 50) seen.remove(seen.first())
    }

    @Synchronized fun onEnded(callId: String) { ringingNow.remove(callId) }

    @Synchronized fun ringing(): Set<String> = ringingNow.toSet()
    @Synchronized fun ever(): Set<String> = seen.toSet()
}
