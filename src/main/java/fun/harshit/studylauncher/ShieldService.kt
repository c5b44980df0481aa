package `fun`.harshit.studylauncher

import android.app.Notification
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import `fun`.harshit.core.suite.EventIngest
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The notification listener. During a focus session with the shield on it clears notifications
 * from distracting apps; every posted notification is also read into a [NotifRecord] for the
 * notification parsers, whose events go out through [LauncherSync] (payments also land in
 * [FinanceStore]), for the mirror ([NotifMirror]) and for the routines ([Routines]).
 */
class ShieldService : NotificationListenerService() {
    override fun onListenerConnected() { instance = this; runCatching { Badges.refresh(this) } }
    override fun onListenerDisconnected() { if (instance === this) instance = null }
    override fun onDestroy() { if (instance === this) instance = null; super.onDestroy() }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        runCatching { Badges.refresh(this) }
        if (sbn.notification.category == Notification.CATEGORY_CALL) CallAlertState.onEnded(sbn.key)
        NotifReply.forget(sbn.key)
        if (sbn.packageName != packageName) runCatching { Routines.onNotificationGone(this, sbn.packageName) }
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        runCatching { Badges.refresh(this) }
        if (sbn.packageName == packageName) return
        runCatching { Graph.init(application) }
        val s = Graph.store
        if (s.shieldNotifications && s.sessionActive && sbn.packageName in s.distracting && sbn.isClearable) {
            runCatching { cancelNotification(sbn.key) }
            return
        }
        val r = runCatching { record(sbn) }.getOrNull() ?: return
        if (r.category == Notification.CATEGORY_CALL && r.ongoing) runCatching { callAlert(r) }
        runCatching { parse(r) }
        runCatching { Routines.onNotification(this, r.pkg, r.all()) }
        if (s.keepNotifLog) runCatching { NotifLog.add(this, r) }
        runCatching {
            NotifMirrorPrefs.markSeen(r.pkg, r.postTime)
            val replyAction = sbn.notification.actions.orEmpty().firstOrNull { a -> a.remoteInputs?.isNotEmpty() == true }
            val canReply = replyAction != null
            if (replyAction != null) NotifReply.remember(r.key, ReplyHandle(r.pkg, replyAction))
            if (canReply && r.pkg !in NotifMirrorPrefs.replyCapable) {
                NotifMirrorPrefs.replyCapable = NotifMirrorPrefs.replyCapable + r.pkg
            }
            NotifMirror.onPosted(r, canReply)
        }
    }

    /**
     * A ringing call: remembered so [CallActionReceiver] can match the PC's answer to it, and
     * sent to the PC as a `phone.call_ringing` event while call alerts are on.
     */
    private fun callAlert(r: NotifRecord) {
        val first = r.key !in CallAlertState.ringing()
        CallAlertState.onRinging(r.key)
        if (!first || !CallAlertPolicy.active()) return
        val payload = JsonObject(mapOf(
            "subject" to JsonPrimitive(r.title ?: r.appLabel),
            "call_id" to JsonPrimitive(r.key),
            "caller" to JsonPrimitive(r.title.orEmpty()),
            "app" to JsonPrimitive(r.appLabel),
        ))
        EventIngest.emit("phone.call_ringing", payload, r.postTime, h("call", r.key, r.postTime))
    }

    private fun record(sbn: StatusBarNotification): NotifRecord {
        val n = sbn.notification
        val x = n.extras
        fun cs(k: String) = x.getCharSequence(k)?.toString()
        val label = runCatching {
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(sbn.packageName, 0)).toString()
        }.getOrDefault(sbn.packageName)
        val flags = buildSet {
            if (n.flags and Notification.FLAG_GROUP_SUMMARY != 0) add("group_summary")
            if (n.flags and Notification.FLAG_FOREGROUND_SERVICE != 0) add("foreground_service")
        }
        return NotifRecord(
            key = sbn.key, pkg = sbn.packageName, appLabel = label,
            title = cs(Notification.EXTRA_TITLE), text = cs(Notification.EXTRA_TEXT),
            bigText = cs(Notification.EXTRA_BIG_TEXT), subText = cs(Notification.EXTRA_SUB_TEXT),
            infoText = cs(Notification.EXTRA_INFO_TEXT), summaryText = cs(Notification.EXTRA_SUMMARY_TEXT),
            conversationTitle = cs(Notification.EXTRA_CONVERSATION_TITLE),
            textLines = x.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)?.map { it.toString() }.orEmpty(),
            category = n.category, flags = flags, ongoing = sbn.isOngoing,
            visibilitySecret = n.visibility == Notification.VISIBILITY_SECRET,
            whenMs = n.`when`, postTime = sbn.postTime,
        )
    }

    private fun parse(r: NotifRecord) {
        val off = ParserPrefs.disabled()
        for (ex in extractors) {
            if (ex.id in off || !ex.matches(r)) continue
            val ev = ex.extract(r) ?: continue
            ParserPrefs.bump(ex.id)
            val payload = JsonObject(mapOf("subject" to JsonPrimitive(ev.subject)) + ev.fields)
            LauncherSync.emit(SyncEvent(ev.kind, payload, r.postTime, ev.dedupeKey))
            if (ex === PaymentExtractor) FinanceStore.add(txn(ev, r))
        }
    }

    private fun txn(ev: ParsedEvent, r: NotifRecord): Txn {
        fun f(k: String) = (ev.fields[k] as? JsonPrimitive)?.content
        return Txn(
            id = ev.dedupeKey, ts = r.postTime, amount = f("amount")?.toDoubleOrNull() ?: 0.0,
            direction = f("direction") ?: "debit", payee = f("payee"), app = r.appLabel, utr = f("utr"),
            account = f("account_last"), status = f("status") ?: "success", source = f("source").orEmpty(),
        )
    }

    companion object {
        /** The connected listener, or null while notification access is off. */
        @Volatile var instance: ShieldService? = null
            private set

        val extractors: List<NotifExtractor> =
            listOf(PaymentExtractor, OrderExtractor, RideExtractor, OtpExtractor, ReminderExtractor)
    }
}
