package `fun`.harshit.studylauncher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * PLOT_PUSH broadcasts from a script or adb: "stream" names the stream, "value" (float) adds a
 * point, "log" adds a log line at "level" (info when absent).
 */
class PlotPushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val stream = intent.getStringExtra("stream") ?: return
        if (intent.hasExtra("value")) PlotStreams.push(stream, intent.getFloatExtra("value", Float.NaN).toDouble())
        intent.getStringExtra("log")?.let { PlotStreams.pushLog(stream, intent.getStringExtra("level") ?: "info", it) }
    }
}
