package `fun`.harshit.studylauncher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Alarm-clock alarms armed by [AssistantPhone.sync]: a reminder comes due, or a spoken briefing starts. */
class AssistantAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != AssistantPhone.ACT_ALARM) return
        // The id travels under the same extra key AssistantPhone puts it under.
        val id = intent.getStringExtra("") ?: return
        val title = intent.getStringExtra("title").orEmpty()
        if (intent.getStringExtra("kind") == "speak") {
            AssistantPhone.startSpeak(context, id, intent.getStringExtra("routine_id").orEmpty(), title)
        } else {
            AssistantPhone.showReminder(context, id, title, intent.getStringExtra("body").orEmpty())
        }
    }
}
