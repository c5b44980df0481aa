package `fun`.harshit.studylauncher

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Buttons on the assistant's notifications: answers to a proposal, and Done on a reminder. */
class AssistantActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val app = context.applicationContext
        when (intent.action) {
            AssistantPhone.ACT_ANSWER -> {
                val proposalId = intent.getStringExtra("proposalId") ?: return
                val answer = intent.getStringExtra("answer") ?: return
                // The notification id travels under the same extra key AssistantPhone puts it under.
                val nid = intent.getIntExtra("", 0)
                val pending = goAsync()
                CoroutineScope(Dispatchers.IO).launch {
                    try { AssistantPhone.answer(app, proposalId, answer, nid) } finally { pending.finish() }
                }
            }
            AssistantPhone.ACT_DONE -> {
                val id = intent.getStringExtra("")
                app.getSystemService(NotificationManager::class.java).cancel(intent.getIntExtra("", 0))
                if (id == null) return
                val pending = goAsync()
                CoroutineScope(Dispatchers.IO).launch {
                    try { AssistantPhone.markDone(id) } finally { pending.finish() }
                }
            }
        }
    }
}
