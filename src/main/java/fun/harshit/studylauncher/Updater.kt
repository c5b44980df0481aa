package `fun`.harshit.studylauncher

import `fun`.harshit.core.suite.Server
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.provider.Settings
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * In-app sideloaded updater: fetches a static `latest.json` manifest, verifies the published
 * SHA-256 of the APK and installs it via the PackageInstaller session API; the result arrives at
 * [InstallResultReceiver].
 */
class Updater(private val context: Context, private val http: OkHttpClient) {

    /** Update to show the user, or null if nothing newer than this build is published. */
    suspend fun check(): UpdateInfo? = withContext(Dispatchers.IO) {
        val req = Request.Builder().url(Server.url("/android/launcher/latest.json")).build()
        http.newCall(req).execute().use { resp ->
            if (resp.code == 404) return@withContext null // nothing published yet
            // Non-2xx responses other than 404 throw; callers catch this.
            if (!resp.isSuccessful) error("Update check failed (${resp.code})")
            // version, versionCode, url and sha256 are required, and a missing one throws. notes
            // is optional and defaults to "". The hash is normalised to lowercase.
            val m = Json.parseToJsonElement(resp.body!!.string()).jsonObject.let { o ->
                UpdateInfo(
                    o["version"]!!.jsonPrimitive.content,
                    o["versionCode"]!!.jsonPrimitive.int,
                    o["url"]!!.jsonPrimitive.content,
                    o["sha256"]!!.jsonPrimitive.content.lowercase(),
                    o["notes"]?.jsonPrimitive?.contentOrNull ?: "",
                )
            }
            // Only a versionCode above 305 is offered. For example, 305 gives null and 306 gives
            // an update.
            m.takeIf { it.versionCode > 305 }
        }
    }

    /** True if the user has allowed this app to install packages (required to install). */
    fun canInstall(): Boolean = context.packageManager.canRequestPackageInstalls()

    /**
     * Download + verify + install. [interactive] = true when the user started it in the app;
     * false for background/notification installs.
     */
    suspend fun downloadAndInstall(info: UpdateInfo, interactive: Boolean = true) = withContext(Dispatchers.IO) {
        // Shared across instances and overwritten by each call, so it describes only the most
        // recent install.
        Updater.interactive = interactive
        // A fixed cache path, so each download replaces the previous APK.
        val apk = File(context.cacheDir, "update.apk")
        // This runs before any session is created, so if it throws, no install session is left
        // open.
        downloadVerified(http, info.url, info.sha256, apk)

        val installer = context.packageManager.packageInstaller
        val sessionId = installer.createSession(
            PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
                .also {
                    // Where the platform supports it, ask to skip the user confirmation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // Available from API 31. On older versions the system always asks the user
                        // to confirm.
                        it.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
                    }
                },
        )
        val session = installer.openSession(sessionId)
        session.use {
            try {
                apk.inputStream().use { input ->
                    session.openWrite("app.apk", 0, apk.length()).use { out ->
                        input.copyTo(out)
                        // Flushes the written APK to disk before the session is committed.
                        session.fsync(out)
                    }
                }
            } catch (e: Exception) {
                session.abandon()
                throw e
            }
            // Using the session id as the request code gives each session its own PendingIntent.
            // FLAG_MUTABLE lets the installer add the status extras.
            val callback = PendingIntent.getBroadcast(
                context, sessionId,
                Intent(context, InstallResultReceiver::class.java).setPackage(context.packageName),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
            )
            // Commit returns immediately, and the outcome is delivered to InstallResultReceiver.
            session.commit(callback.intentSender)
        }
    }

    /** Deep-link the user to the "install unknown apps" toggle for this package. */
    fun openInstallPermissionSettings() {
        context.startActivity(
            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }

    companion object {
        /**
         * Whether the in-flight install was started by the user (true) or in the background
         * ([UpdateInstallWorker], false).
         */
        @Volatile var interactive: Boolean = true
    }
}

/** Location of the update manifest. */
val MANIFEST_URL get() = Server.url("/android/launcher/latest.json")

/**
 * Streams [url] to [dest] while feeding a SHA-256 digest, reporting progress through
 * [onProgress] at most every 100 ms and once at the end. A failed download or a digest
 * that does not match [sha256] deletes [dest] and throws.
 */
fun downloadVerified(
    http: OkHttpClient,
    url: String,
    sha256: String,
    dest: File,
    onProgress: (got: Long, total: Long) -> Unit = { _, _ -> },
) {
    // Parent folders are created first so opening the output stream does not fail on a fresh path.
    dest.parentFile?.mkdirs()
    val digest = MessageDigest.getInstance("SHA-256")
    try {
        http.newCall(Request.Builder().url(url).build()).execute().use { resp ->
            if (!resp.isSuccessful) error("Download failed (${resp.code})")
            val body = resp.body ?: error("Download failed (empty)")
            // This is -1 when the server sends no length, and it is passed to onProgress
            // unchanged.
            val total = body.contentLength()
            var got = 0L
            var lastTick = 0L
            body.byteStream().use { input ->
                dest.outputStream().use { output ->
                    val buf = ByteArray(64 * 1024)
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        digest.update(buf, 0, n)
                        output.write(buf, 0, n)
                        got += n
                        val now = System.nanoTime()
                        // lastTick starts at 0, so the first chunk usually reports at once. After
                        // that, reports are at least 100 ms (100_000_000 ns) apart.
                        if (now - lastTick > 100_000_000L) {
                            onProgress(got, total)
                            lastTick = now
                        }
                    }
                    onProgress(got, total)
                }
            }
        }
    } catch (e: Exception) {
        // Removes the partial file so a truncated download never stays at dest.
        dest.delete()
        throw e
    }
    // Lowercase two-digit hex per byte, so 32 bytes give 64 characters; the expected value is
    // lowercased to match.
    val actual = digest.digest().joinToString("") { "%02x".format(it) }
    if (actual != sha256.lowercase()) {
        dest.delete()
        error("Checksum mismatch; refusing to install")
    }
}
