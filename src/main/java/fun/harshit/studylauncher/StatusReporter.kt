package `fun`.harshit.studylauncher

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import `fun`.harshit.core.suite.EventIngest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Reports this phone's state (battery, focus, today's progress) to the server. */
object StatusReporter {
    suspend fun post(ctx: Context) = withContext(Dispatchers.IO) {
        val b = ctx.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = b?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = b?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
        val s = Graph.store
        val body = buildJsonObject {
            put("device_id", EventIngest.deviceId())
            put("app_version", "0.157.0")
            put("ts", System.currentTimeMillis())
            put("battery_pct", if (level >= 0) level * 100 / scale else -1)
            put("charging", (b?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) != 0)
            put("focus_on", s.sessionActive)
            put("focus_ends_at", s.sessionEndsAt)
            put("solved_today", Graph.study.state.solvedToday)
            put("target", s.targetCount)
        }
        runCatching { Graph.api.postRaw("/actions/phone/status", body) }
    }
}
