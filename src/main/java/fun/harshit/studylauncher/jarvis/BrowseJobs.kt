package `fun`.harshit.studylauncher.jarvis

import android.app.KeyguardManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.core.app.NotificationCompat
import `fun`.harshit.studylauncher.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * Watches the server's browser-agent jobs: polls them, turns their changes into cards, notifications and speech,
 * and relays approvals and the stop switch back to the server.
 */
object BrowseJobs {
    const val ACT_ALLOW = "fun.harshit.studylauncher.jarvis.BROWSE_ALLOW"
    const val ACT_DENY = "fun.harshit.studylauncher.jarvis.BROWSE_DENY"

    private const val CH = "jarvis_browser"

    /** How long the loop keeps polling without active jobs after the last [nudge]. */
    private const val IDLE_STOP_MS = 1_800_000L

    /** Poll interval; reset to its fast start whenever something changed. */
    internal val backoff = BrowseBackoff()

    /** Transport for every server call below; replaceable. */
    @Volatile var api: BrowseApi = ServerBrowseApi

    /** Cards, active job count and kill state shown by the browse panel. */
    val ui: MutableStateFlow<BrowseUi> = MutableStateFlow(BrowseUi())

    /**
     * SupervisorJob keeps one failed launch (an approval, a kill call or the poll loop) from
     * cancelling the others that share this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val tracker = BrowseTracker()

    private var loop: Job? = null

    private var lastNudge = 0L

    /**
     * Applies one tracker effect: a cleared or finished job loses its card and notification; a waiting job gets a
     * card (replacing any earlier one for the same job) and, if [BrowseGate.notify] says so, a notification.
     */
    private suspend fun handle(app: Context, effect: BrowseEffect) {
        when (effect) {
            is BrowseEffect.Cleared -> drop(app, effect.jobId)
            is BrowseEffect.Finished -> {
                // The card and notification go first, so they are gone before the summary is
                // spoken.
                drop(app, effect.job.id)
                // Prefer the job's own result; otherwise a generic line per outcome.
                val j = effect.job
                val text = when (j.status) {
                    "done" -> j.result ?: "The browser task on ${j.site} is done."
                    "cancelled" -> "The browser task on ${j.site} was cancelled."
                    else -> "The browser task on ${j.site} failed" + (j.error?.let { ": $it" } ?: ".")
                }
                // Attach the final page's screenshot to the spoken summary.
                val shot = shotOf(j.id, "Final page")
                JarvisEngine.say(app, text, true, listOfNotNull(shot))
            }
            is BrowseEffect.Awaiting -> {
                val job = effect.job
                val text = when (effect.kind) {
                    BrowseKind.Approval -> BrowseGate.cardText(job.site, job.summary)
                    BrowseKind.Vault ->
                        "Check Keel Vault to approve the login"
                    BrowseKind.Human -> {
                        val s = job.summary
                        if (s.isBlank()) "The browser agent needs you to take over on ${job.site.ifBlank { "the site" }}." else s
                    }
                }
                // A live screenshot only where the user has to take over.
                val shot = if (effect.kind != BrowseKind.Human) null else shotOf(job.id, "Live browser")
                val card = BrowseCard(
                    job.id, effect.kind, job.site, text,
                    job.approvalId, job.url, effect.expiresAt,
                    shot
                )
                // Vault waits get no card in the stack.
                if (effect.kind != BrowseKind.Vault) {
                    // At most one card per job: a later wait for the same job replaces the earlier
                    // card instead of stacking a second one.
                    ui.value = ui.value.copy(cards = ui.value.cards.filter { c ->
                        c.jobId != job.id /* replace any earlier card for this job */
                    } + card)
                }
                val nm = app.getSystemService(NotificationManager::class.java)!!
                if (BrowseGate.notify(effect.kind, System.currentTimeMillis(), effect.expiresAt, nm.areNotificationsEnabled())) notify(app, card)
                if (effect.kind == BrowseKind.Vault) {
                    JarvisEngine.say(app, text, true)
                    openVault(app)
                } else if (effect.kind == BrowseKind.Human) {
                    JarvisEngine.say(app, text, false)
                }
            }
        }
    }

    /** Notification id for a job's card. */
    private fun noteId(jobId: String) = (jobId.hashCode() and 0xfff) + 7400

    /**
     * The Allow and Deny intents use different request codes (noteId and noteId + 1).
     * FLAG_UPDATE_CURRENT puts the latest jobId and approvalId into an existing intent.
     */
    private fun act(app: Context, action: String, card: BrowseCard, req: Int): PendingIntent =
        PendingIntent.getBroadcast(
            app, req,
            Intent(app, JarvisReceiver::class.java).setAction(action).putExtra("jobId", card.jobId)
                .putExtra("approvalId", card.approvalId),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

    private fun clearNotes(app: Context) {
        runCatching {
            val nm = app.getSystemService(NotificationManager::class.java)!!
            // This reads the current cards, so callers must run it before they clear
            // ui.value.cards, or no notification gets cancelled.
            ui.value.cards.forEach { nm.cancel(noteId(it.jobId)) }
        }
    }

    private fun drop(app: Context, jobId: String) {
        ui.value = ui.value.copy(cards = ui.value.cards.filterNot { it.jobId == jobId })
        runCatching {
            app.getSystemService(NotificationManager::class.java)!!.cancel(noteId(jobId))
        }
    }

    private fun notify(app: Context, card: BrowseCard) {
        val nm = app.getSystemService(NotificationManager::class.java)!!
        // Heads-up channel, created on first use.
        if (nm.getNotificationChannel(CH) == null) nm.createNotificationChannel(
            NotificationChannel(CH, "Keel browser agent", NotificationManager.IMPORTANCE_HIGH)
        )
        val noteId = noteId(card.jobId)
        val open = Intent(app, JarvisActivity::class.java).putExtra("mode", "browse").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val openPi = PendingIntent.getActivity(app, noteId, open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val title = when (card.kind) {
            BrowseKind.Approval -> "Allow the browser agent?"
            BrowseKind.Vault -> "Approve the login in Keel Vault"
            BrowseKind.Human -> "The browser agent needs you"
        }
        val b = NotificationCompat.Builder(app, CH).setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title).setContentText(card.text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(card.text))
            .setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setContentIntent(openPi).setAutoCancel(true)
        // The timeout is never under 5 seconds. A card expiring in 2 s still shows for 5 s, and an
        // already expired one also gets 5 s.
        if (card.kind == BrowseKind.Approval) b.setTimeoutAfter(maxOf(5_000L, card.expiresAt - System.currentTimeMillis()))
        // Allow and Deny buttons appear only with an approvalId, since the server call in answer
        // needs one.
        if (card.kind == BrowseKind.Approval && card.approvalId != null) {
            b.addAction(0, "Allow", act(app, ACT_ALLOW, card, noteId))
            b.addAction(0, "Deny", act(app, ACT_DENY, card, noteId + 1))
        }
        // Posting may be refused when the notification permission is missing.
        try {
            // A refused post is ignored; the card in ui still carries the request.
            nm.notify(noteId, b.build())
        } catch (e: SecurityException) {
        }
    }

    /**
     * Poll loop: handles every change the tracker reports, then waits as long as the backoff says. Stops once no
     * job is active and no [nudge] came for [IDLE_STOP_MS].
     */
    internal suspend fun run(app: Context) {
        while (true) {
            var changed = false
            var failed = false
            try {
                val effects = tracker.onPoll(api.list())
                changed = effects.isNotEmpty()
                effects.forEach { handle(app, it) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                failed = true
            }
            // Expiry runs even after a failed poll, so stale cards still leave while the server is
            // unreachable.
            tracker.expire().forEach { drop(app, it) }
            ui.value = ui.value.copy(active = tracker.activeIds().size)
            if (changed) backoff.changed()
            // lastNudge starts at 0, so without any nudge the loop stops on its first idle pass.
            // Setting loop to null lets the next nudge start a fresh loop.
            if (!tracker.hasActive() && System.currentTimeMillis() - lastNudge > IDLE_STOP_MS) {
                loop = null
                return
            }
            // The backoff chooses the delay from whether jobs are active and whether this poll
            // failed.
            delay(backoff.next(tracker.hasActive(), failed))
        }
    }

    /** A job's screenshot as an inline PNG attachment, or null when there is none. */
    private suspend fun shotOf(id: String, title: String): Attachment? {
        // An empty byte array counts as no screenshot.
        val png = api.screenshot(id)?.takeIf(ByteArray::isNotEmpty) ?: return null
        return Attachment("image", title, null, "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP))
    }

    /**
     * Allow | deny. The whole outcome is decided before touching the card: a NeedUnlock allow leaves everything
     * pending, while a stale answer drops the card and sends nothing.
     */
    fun answer(ctx: Context, jobId: String, approvalId: String?, allow: Boolean): AllowDecision {
        val app = ctx.applicationContext
        val card = ui.value.cards.firstOrNull { it.jobId == jobId && it.kind == BrowseKind.Approval }
        // A deny goes ahead only when an Approval card exists and its non-null approvalId matches
        // the one given; otherwise it is Stale. For an allow, a missing card passes expiresAt 0
        // and a null card approvalId to BrowseGate.allow.
        val decision = if (allow) BrowseGate.allow(locked(app), System.currentTimeMillis(), card?.expiresAt ?: 0L, card?.approvalId, approvalId) else if (card?.approvalId != null && card.approvalId == approvalId) AllowDecision.Proceed else AllowDecision.Stale
        // Proceed sends the answer; anything but NeedUnlock drops the card.
        if (decision == AllowDecision.Proceed) {
            // The card is dropped before the server answers, so a second tap finds no card.
            drop(app, jobId)
            scope.launch {
                runCatching { api.approve(jobId, approvalId!!, allow) }.onFailure {
                    JarvisEngine.say(app, "I could not reach the server to ${if (allow) "allow" else "deny"} that.", false)
                }
                // Poll sooner to pick up the job's next state.
                backoff.changed()
            }
        } else if (decision != AllowDecision.NeedUnlock) drop(app, jobId)
        return decision
    }

    /** Stops polling and clears all cards and notifications, keeping the kill state. */
    fun endSession(ctx: Context) {
        // Cancelling the loop first keeps a running poll from adding cards after the reset below.
        loop?.cancel()
        loop = null
        tracker.reset()
        // This must run before ui.value is replaced, since clearNotes reads the cards it cancels.
        clearNotes(ctx.applicationContext)
        ui.value = BrowseUi(killed = ui.value.killed)
    }

    /** True while the device is locked. */
    fun locked(ctx: Context): Boolean =
        ctx.getSystemService(KeyguardManager::class.java)!!.isDeviceLocked

    /**
     * Restarts the stopped loop, or sets the running one's backoff back to its fast start.
     */
    fun nudge(ctx: Context) {
        lastNudge = System.currentTimeMillis()
        backoff.changed()
        // An active loop only gets its backoff reset; a second loop is never started beside it.
        if (loop?.isActive == true) return
        val app = ctx.applicationContext
        loop = scope.launch { run(app) }
    }

    /** Opens http(s) links in a browser; failures are ignored. */
    fun openLink(ctx: Context, url: String) {
        // Both http and https pass this check; other schemes are ignored.
        if (!url.startsWith("http")) return
        runCatching {
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).run { ctx.startActivity(this) }
        }
    }

    /** Opens Keel Vault's approval screen, falling back to the app's launcher entry. */
    fun openVault(app: Context) {
        runCatching {
            app.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("keelvault://approve"))
                    .setPackage("fun.example.keelvault").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }.onFailure {
            runCatching {
                // If the package is not installed, getLaunchIntentForPackage returns null and
                // nothing starts.
                app.packageManager.getLaunchIntentForPackage("fun.example.keelvault")?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)?.let { app.startActivity(it) }
            }
        }
    }

    /**
     * Stops the agent: clears all cards and notifications, marks it killed and tells the server.
     * [onlyOnce] makes the call a no-op when the agent is already stopped.
     */
    fun stopAgent(ctx: Context, onlyOnce: Boolean = false) {
        if (onlyOnce && ui.value.killed) return
        // Notifications are cancelled before the cards are emptied, because clearNotes needs the
        // card list.
        clearNotes(ctx.applicationContext)
        ui.value = ui.value.copy(cards = emptyList(), killed = true)
        // The local kill state stays true even if the server call fails.
        val app = ctx.applicationContext
        scope.launch {
            runCatching { api.kill(true) }.onFailure {
                JarvisEngine.say(app, "I could not reach the server to stop the browser agent.", false)
            }
        }
    }

    /** Clears the kill state locally and on the server. */
    fun resumeAgent() {
        ui.value = ui.value.copy(killed = false)
        scope.launch { runCatching { api.kill(false) } }
    }
}
