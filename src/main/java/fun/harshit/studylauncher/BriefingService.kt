package `fun`.harshit.studylauncher

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import `fun`.harshit.studylauncher.data.str
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.net.URLEncoder

/** Foreground service that fetches a spoken routine's briefing from the server and reads it out. */
class BriefingService : Service() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val routineId = intent?.getStringExtra("routine_id").orEmpty()
        val title = intent?.getStringExtra("title").orEmpty().ifBlank { "Briefing" }
        val date = intent?.getStringExtra("date")
        val nm = getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(NotificationChannel(CH, "Spoken briefings", NotificationManager.IMPORTANCE_LOW))
        startForeground(ID, NotificationCompat.Builder(this, CH).setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title).setContentText("Preparing your briefing").setOngoing(true).build())
        if (routineId.isBlank()) { stopSelf(startId); return START_NOT_STICKY }
        scope.launch {
            val path = "/actions/assistant/speak?routine_id=" + URLEncoder.encode(routineId, "UTF-8") +
                (date?.let { "&date=" + URLEncoder.encode(it, "UTF-8") } ?: "")
            val text = runCatching { Graph.api.get(path).str("text") }.getOrNull()
            if (text.isNullOrBlank()) AssistantPhone.offerToPlay(applicationContext, routineId, title, date)
            else Voice.say(applicationContext, text)
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val CH = "briefing"
        private const val ID = 7401

        fun intent(ctx: Context, routineId: String, title: String, date: String? = null): Intent =
            Intent(ctx, BriefingService::class.java)
                .putExtra("routine_id", routineId).putExtra("title", title).putExtra("date", date)
    }
}
