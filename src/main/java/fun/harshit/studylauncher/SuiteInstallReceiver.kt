package `fun`.harshit.studylauncher

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller

import java.io.File
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CompletableDeferred

/**
 * Receives the PackageInstaller result for installs commit()ed from this process, and routes the
 * final result to a caller waiting on that session.
 */
class SuiteInstallReceiver : BroadcastReceiver() {
    /** Final outcome of an install. [status] is a PackageInstaller.STATUS_* value. */
    class Outcome(val status: Int, val message: String?)

    override fun onReceive(context: Context, intent: Intent) {
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -1)
        val sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1)
        val name = intent.getStringExtra("name") ?: intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME) ?: "app"

        /**
         * -1 is STATUS_PENDING_USER_ACTION. The session stays open and a later broadcast carries
         * the final status, so the APK and the waiter are left alone here.
         */
        if (status == -1) {
            // Still needs the user: launch the system's confirmation directly, or post a
            // notification that launches it when tapped.
            val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: return
            // A missing "interactive" extra counts as interactive.
            if (intent.getBooleanExtra("interactive", true)) {
                runCatching { context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            } else {
                SuiteNotes.postConfirm(context, name, confirm)
            }
            return
        }

        val apk = intent.getStringExtra("apk")
        /**
         * The downloaded APK is removed once a final status arrives, whether the install succeeded
         * or failed.
         */
        if (apk != null) File(apk).delete()

        val version = intent.getStringExtra("version").orEmpty()
        val message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)

        if (status == PackageInstaller.STATUS_SUCCESS) {
            runCatching { Graph.store.logGuard("Suite: $name $version installed") }
        } else {
            // The system message is cut to 60 characters; a null message is logged as "null".
            runCatching { Graph.store.logGuard("Suite: $name install failed (${message?.take(60)})") }
        }
        /**
         * Any pending "tap to confirm" notification is removed once the install has a final
         * result.
         */
        runCatching { context.getSystemService(NotificationManager::class.java).cancel(SuiteNotes.ID_CONFIRM) }
        Suite.bump()

        // Release a caller waiting on this session with the outcome.
        waiters.remove(sessionId)?.complete(Outcome(status, message))
    }

    /**
     * Only sessions committed by this process have an entry. remove() returns null for other
     * sessions, so they complete nothing.
     */
    companion object {
        /** Session id to a waiting caller, for installs commit()ed in this process. */
        val waiters = ConcurrentHashMap<Int, CompletableDeferred<Outcome>>()
    }
}
