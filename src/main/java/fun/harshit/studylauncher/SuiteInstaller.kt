/*
 * Downloads, verifies and installs catalogue apps, one at a time, under a single mutex. install
 * checks the catalogue entry and picks the Shizuku shell path when it is ready and the app is not
 * marked self. It then downloads into that path's directory and checks the archive's package name.
 * Next it tries viaShizuku and falls back to a PackageInstaller session through viaSession.
 * Progress is published in Suite.busy by app id and cleared in finally. viaSession registers a
 * deferred in SuiteInstallReceiver.waiters by session id for the receiver to complete, and a
 * pending result keeps the apk on disk.
 */
package `fun`.harshit.studylauncher

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object SuiteInstaller {
    /**
     * Held for the whole of install, so a second call suspends until the first returns, including
     * any wait for a session outcome.
     */
    private val gate = Mutex()

    /**
     * Deletes files in both suite directories last modified at or before now minus olderThanMs;
     * with the default 0 every existing file qualifies. A null external directory or unreadable
     * listing is skipped.
     */
    fun cleanup(ctx: Context, olderThanMs: Long = 0) {
        val cutoff = System.currentTimeMillis() - olderThanMs
        listOf(File(ctx.cacheDir, "suite"), ctx.getExternalFilesDir("suite")).forEach { d ->
            (d?.listFiles() ?: return@forEach).filter { it.lastModified() <= cutoff }.forEach { it.delete() }
        }
    }

    /**
     * Shell installs prefer the external files directory, falling back to the cache directory when
     * that is null; mkdirs makes sure the directory exists before the apk is written.
     */
    private fun dir(ctx: Context, shell: Boolean): File =
        ((if (shell) ctx.getExternalFilesDir("suite") else null)
            ?: File(ctx.cacheDir, "suite")).also { it.mkdirs() }

    /**
     * Every check before withContext returns without downloading or touching Suite.busy;
     * silentOnly refuses anything but the shell path.
     */
    suspend fun install(app: SuiteApp, interactive: Boolean = true, silentOnly: Boolean = false): SuiteResult = gate.withLock {
        val ctx = Graph.app
        val pkg = app.pkg
            ?: return SuiteResult(false, "${app.name} has no valid package id in the catalogue, so it cannot be installed.")
        val rel = app.latest ?: return SuiteResult(false, "${app.name} has no published release yet.")
        if (!rel.url.startsWith(Suite.BASE)) return SuiteResult(false, "Refused: the download for ${app.name} is not on apps.keel.example.")
        // The checksum must be exactly 64 lowercase hex characters; an uppercase digest is
        // refused, not normalised.
        if (rel.sha256.length != 64 || rel.sha256.any { it !in "0123456789abcdef" }) return SuiteResult(false, "Refused: the catalogue has no valid checksum for ${app.name}.")
        if (Build.VERSION.SDK_INT < app.minSdk) return SuiteResult(false, "${app.name} needs a newer Android (API ${app.minSdk}).")
        // Use Shizuku when it is ready, except for apps marked self.
        val shell = !app.self && Shizuku.ready(ctx)
        if (!shell && silentOnly) return SuiteResult(false, "Silent install needs Shizuku.")
        // Refuse before downloading when no install path is allowed.
        if (!shell && !ctx.packageManager.canRequestPackageInstalls())
            return SuiteResult(false, "Allow Keel to install apps first: Settings > Apps > Special app access > Install unknown apps > Keel.", needsPermission = true)
        withContext(Dispatchers.IO) {
            // Runs with age 0, so apks left by earlier installs, including ones kept for a pending
            // install, are removed first.
            cleanup(ctx)
            // For example, id notes with versionCode 7 gives notes-7.apk.
            val apk = File(dir(ctx, shell), "${app.id}-${rel.versionCode}.apk")
            // A pending install keeps its apk until the receiver reports back.
            var keep = false
            try {
                Suite.busy[app.id] = SuiteBusy("Downloading", 0f)
                // Progress is done/total clamped to 0..1, so 512 of 2048 bytes gives 0.25; a total
                // of 0 or less publishes null.
                downloadVerified(Suite.http, rel.url, rel.sha256, apk) { done, total ->
                    Suite.busy[app.id] = SuiteBusy("Downloading", if (total > 0) (done.toFloat() / total).coerceIn(0f, 1f) else null)
                }
                Suite.busy[app.id] = SuiteBusy("Checking", null)

                // A hash match alone is not enough: the archive must name the catalogue package,
                // and an unreadable archive yields null and is refused.
                val info = ctx.packageManager.getPackageArchiveInfo(apk.path, 0)
                if (info?.packageName != pkg) return@withContext SuiteResult(false, "Refused: the downloaded file is not ${app.name} (${info?.packageName ?: "unreadable"}).")

                Suite.busy[app.id] = SuiteBusy("Installing", null)
                // Try Shizuku first; it installs without a dialog.
                if (shell) {
                    // A non-null shell result, success or recognised failure, is final; only null
                    // continues.
                    viaShizuku(app, apk)?.let { taken -> return@withContext taken }
                    // A silent-only request must not fall back to a dialog.
                    if (silentOnly) return@withContext SuiteResult(false, "Silent install failed.")
                    // Re-checked here because the early permission check was skipped when the
                    // shell path was chosen.
                    if (!ctx.packageManager.canRequestPackageInstalls())
                        return@withContext SuiteResult(false, "Silent install failed and Keel may not install apps yet (Install unknown apps).", needsPermission = true)
                }
                // keep copies the pending flag, so a timed-out session leaves its apk, whose path
                // the receiver gets in the apk extra.
                viaSession(ctx, app, apk, interactive).also { keep = it.pending }
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                // The log keeps at most 60 characters of the message; the returned result carries
                // all of it.
                Graph.store.logGuard("Suite: ${app.name} failed (${e.message?.take(60)})")
                SuiteResult(false, "${app.name}: ${e.message ?: "install failed"}")
            } finally {
                if (!keep) apk.delete()
                Suite.busy.remove(app.id)
                Suite.bump()
            }
        }
    }

    // Shizuku runs pm install; the apk is copied to a world-readable temp path first.
    private fun viaShizuku(app: SuiteApp, apk: File): SuiteResult? {
        val tmp = Shizuku.quote("/data/local/tmp/suite-${app.id}.apk")
        val cmd = "cp ${Shizuku.quote(apk.path)} $tmp && chmod 644 $tmp && " +
            "pm install -r -d $tmp; rc=$?; rm -f $tmp; exit \$rc"
        val r = Shizuku.run(cmd, 180_000)
        val text = r.out + "\n" + r.err
        // Success needs both r.ok and the word Success somewhere in stdout or stderr.
        if (r.ok && text.contains("Success", ignoreCase = true)) {
            Graph.store.logGuard("Suite: ${app.name} ${app.latest?.version} installed (silent)")
            return SuiteResult(true, "${app.name} ${app.latest?.version} installed silently.")
        }
        if (text.contains("INSTALL_", ignoreCase = true) || text.contains("Failure", ignoreCase = true)) {
            // The reason is the first line containing Failure or INSTALL_, trimmed and cut to 120
            // characters, or empty when no line matches.
            val reason = text.lines().firstOrNull { "Failure" in it || "INSTALL_" in it }?.trim().orEmpty().take(120)
            Graph.store.logGuard("Suite: ${app.name} silent install failed ($reason)")
            return SuiteResult(false, "${app.name}: Android refused the install ($reason).")
        }
        // Neither success nor a recognised failure: the caller may fall back to a session.
        return null
    }

    // Installs through a PackageInstaller session and waits for SuiteInstallReceiver
    // to report the outcome; a timeout is reported as still pending.
    private suspend fun viaSession(ctx: Context, app: SuiteApp, apk: File, interactive: Boolean): SuiteResult {
        val installer = ctx.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            .apply { setAppPackageName(app.pkg) }
        // Android 12+: ask the system to skip the confirmation where it allows that.
        if (Build.VERSION.SDK_INT >= 31) params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
        // The waiter is stored under the session id before commit, so even a quick outcome
        // broadcast finds it.
        val sessionId = installer.createSession(params)
        val waiter = CompletableDeferred<SuiteInstallReceiver.Outcome>()
        SuiteInstallReceiver.waiters[sessionId] = waiter
        try {
            installer.openSession(sessionId).use { session ->
                apk.inputStream().use { input ->
                    session.openWrite("app.apk", 0, apk.length()).use { out ->
                        input.copyTo(out, 8192)
                        // fsync flushes the written bytes before the stream closes and the session
                        // commits.
                        session.fsync(out)
                    }
                }
                val callback = Intent(ctx, SuiteInstallReceiver::class.java)
                    .setPackage(ctx.packageName)
                    .putExtra("name", app.name).putExtra("interactive", interactive)
                    .putExtra("version", app.latest?.version ?: "").putExtra("apk", apk.path)
                // sessionId as request code gives each session its own PendingIntent, so
                // FLAG_UPDATE_CURRENT cannot overwrite another install's extras; FLAG_MUTABLE lets
                // the installer add its status extras.
                val intent = PendingIntent.getBroadcast(
                    ctx, sessionId, callback,
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
                session.commit(intent.intentSender)
            }
        } catch (e: Exception) {
            // Don't leave the waiter or an orphan session behind.
            SuiteInstallReceiver.waiters.remove(sessionId)
            // A failing abandon is swallowed so the original exception is what gets rethrown.
            runCatching { installer.abandonSession(sessionId) }
            throw e
        }
        // Unattended runs wait a shorter while before reporting the install as pending.
        val outcome = withTimeoutOrNull(if (interactive) 120_000 else 20_000) { waiter.await() }
        // Removed whether the wait finished or timed out; a later broadcast then finds no waiter
        // here.
        SuiteInstallReceiver.waiters.remove(sessionId)
        return when {
            // A timeout is reported as pending rather than failed, which makes install keep the
            // apk.
            outcome == null -> SuiteResult(false, "${app.name}: waiting for you to confirm the install in Android's dialog" + (if (!interactive) " (tap the notification)" else "") + ".", pending = true)
            outcome.status == PackageInstaller.STATUS_SUCCESS -> SuiteResult(true, "${app.name} ${app.latest?.version} installed.")
            else -> SuiteResult(false, "${app.name}: ${outcome.message ?: "install failed"}")
        }
    }
}
