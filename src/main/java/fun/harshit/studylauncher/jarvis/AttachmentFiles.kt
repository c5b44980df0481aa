package `fun`.harshit.studylauncher.jarvis

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import `fun`.harshit.studylauncher.Graph

import java.io.File
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

// AttachmentFiles.resolve() turns an Attachment (a server URL, downloaded
// with the bearer token when it points at the app's own server, an inline
// data: URL, or inline text/rows) into one local file that a chooser can
// open, share or save. Files land in cacheDir/keel-attach and a copy is
// kept until the cache is cleared.

object AttachmentFiles {

    private val http: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .callTimeout(60, TimeUnit.SECONDS)
        .build()

    private fun dir(ctx: Context): File =
        File(ctx.cacheDir, "keel-attach").apply { mkdirs() }

    /**
     * First 8 bytes of SHA-256 as hex, always 16 characters; it prefixes every cached file name.
     */
    private fun key(s: String): String =
        MessageDigest.getInstance("SHA-256").digest(s.toByteArray())
            .take(8).joinToString("") { "%02x".format(it) }

    // MIME for the chooser: the declared one wins, then the extension map,
    // then a kind-based fallback so Android still offers a sensible app list.
    private fun mimeFor(kind: FileKind, name: String, declared: String?): String {
        // Parameters are dropped, e.g. "text/csv; charset=utf-8" becomes "text/csv". octet-stream
        // is skipped so the extension can give something more specific.
        declared?.substringBefore(';', declared)?.let { d ->
            if ('/' in d && d != "application/octet-stream") return d
        }
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(AttachmentTypes.extensionOf(name))?.let { return it }
        return when (kind) {
            FileKind.PDF -> "application/pdf"
            FileKind.CSV -> "text/csv"
            FileKind.JSON -> "application/json"
            FileKind.MARKDOWN -> "text/markdown"
            FileKind.TEXT, FileKind.CODE -> "text/plain"
            FileKind.IMAGE -> "image/*"
            FileKind.AUDIO -> "audio/*"
            FileKind.VIDEO -> "video/*"
            FileKind.HTML -> "text/html"
            else -> "application/octet-stream"
        }
    }

    /**
     * The authority must match the FileProvider declared for this package, or getUriForFile
     * throws.
     */
    fun uri(ctx: Context, file: File): Uri =
        FileProvider.getUriForFile(ctx, "${ctx.packageName}.fbfiles", file)

    class Local(val file: File, val kind: FileKind, val mime: String, val size: Long, val name: String)

    // One durable local file per attachment. Re-opening the same attachment
    // reuses the existing file instead of writing a second copy, so the cache
    // survives until the user clears it.
    suspend fun resolve(ctx: Context, a: Attachment): Local = withContext(Dispatchers.IO) {
        val root = dir(ctx.applicationContext)

        val declaredMime = a.mime ?: DataUrl.parse(a.dataUrl)?.mime

        // 1) Inline text / rendered rows — write the bytes directly.
        val text = a.text
        if (!text.isNullOrBlank() || a.rows.isNotEmpty()) {
            val body = if (!text.isNullOrBlank()) text else AttachmentRender.plain(a)
            // With text null, the body came from table rows, so it is stored as CSV. Image or
            // binary kinds become TEXT because the bytes written here are text.
            val kind0 = AttachmentTypes.detect(a.type, a.mime, a.name ?: a.title).let { k ->
                if (a.text == null) FileKind.CSV else if (k == FileKind.BINARY || k == FileKind.IMAGE) FileKind.TEXT else k
            }
            // The key covers the first 2000 characters plus the length, e.g. a 5000-character body
            // is keyed on its first 2000 chars followed by "5000".
            val file = File(root, key(body.take(2000) + body.length) + "-" + AttachmentTypes.safeName(a.title, a.name, kind0))
            if (!file.exists()) file.writeText(body)
            return@withContext finish(file, kind0, a.mime)
        }

        // 2) An inline data: URL — decode to bytes.
        DataUrl.parse(a.dataUrl ?: a.url)?.let { d ->
            val kind1 = AttachmentTypes.detect(a.type, d.mime, a.name ?: a.title)
            // Keyed on the byte count plus a digest of all the bytes, so the same data URL maps back to
            // the same file.
            val file = File(root, key(d.bytes.size.toString() + MessageDigest.getInstance("SHA-256").digest(d.bytes).joinToString()) + "-" + AttachmentTypes.safeName(a.title, a.name, kind1))
            if (!file.exists()) file.writeBytes(d.bytes)
            return@withContext finish(file, kind1, d.mime)
        }

        // 3) A URL — download (with the bearer token for the app's own
        // server) into a temp file, then rename into place so a
        // half-written download never looks complete.
        val url = a.url ?: error("This attachment has no data.")
        // Only http and https are fetched; every other scheme is rejected.
        if (!url.startsWith("http://") && !url.startsWith("https://")) error("Unsupported address.")
        // Downloads are found again by the URL key prefix; leftover .part files from interrupted
        // runs are never reused.
        val existing = root.listFiles()?.firstOrNull { it.name.startsWith(key(url) + "-") && !it.name.endsWith(".part") }
        // A zero-length file is not trusted and is downloaded again.
        if (existing != null && existing.length() > 0) return@withContext finish(existing, AttachmentTypes.detect(a.type, a.mime, existing.name), a.mime)
        val req = Request.Builder().url(url).apply {
            val target = url.toHttpUrlOrNull()
            // The token is attached only over HTTPS and only to this one host, so it never goes
            // out in clear text or to other servers.
            if (target != null && target.isHttps && target.host == "leetcode.example") Graph.store.token?.let { header("Authorization", "Bearer $it") }
        }.build()
        http.newCall(req).execute().use { res ->
            if (!res.isSuccessful) error("Download failed (HTTP ${res.code}).")
            // contentLength() is -1 when the server sends no length, so this check only catches
            // declared sizes; the read loop below enforces the cap for every download.
            val length = res.body?.contentLength() ?: -1L
            if (length > 26_214_400L) error("That file is ${Formats.humanSize(length)}, over the 25 MB limit.")
            val contentType = res.header("Content-Type")
            val kind2 = AttachmentTypes.detect(a.type, a.mime, a.name ?: url, contentType)
            val file = File(root, key(url) + "-" + AttachmentTypes.safeName(a.title, a.name ?: url, kind2))
            val part = File(root, file.name + ".part")
            res.body!!.byteStream().use { input -> part.outputStream().use { out ->
                val buf = ByteArray(32 * 1024); var read = 0L; var n: Int
                while (input.read(buf).also { n = it } >= 0) {
                    read += n
                    // 26_214_400 is 25 × 1024 × 1024. The partial file is removed before failing,
                    // so no oversized fragment stays in the cache.
                    if (read > 26_214_400L) { part.delete(); error("That file is over the 25 MB limit.") }
                    out.write(buf, 0, n)
                }
            } }
            // The final name only appears after a complete copy, which is what lets the lookup
            // above treat any non-.part match as finished.
            if (!part.renameTo(file)) { part.delete(); error("Could not store the download.") }
            finish(file, kind2, contentType)
        }
    }

    /**
     * Size and name come from the file on disk, not from the attachment.
     */
    private fun finish(file: File, kind: FileKind, declared: String?) =
        Local(file, kind, mimeFor(kind, file.name, declared), file.length(), file.name)

    // Open in an installed app. Keel never opens dangerous kinds such as app
    // packages: those must be saved and installed by the user.
    fun open(ctx: Context, l: Local): String? {
        if (AttachmentTypes.isDangerous(l.kind))
            return "Keel never opens app packages. Use Save and install it yourself if you trust it."
        // Null means the app opened; any failure to start becomes a message instead of a crash.
        return try {
            // NEW_TASK is needed when ctx is not an Activity; the read grant lets the chosen app
            // read the content URI.
            ctx.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri(ctx, l.file), l.mime).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
            null
        } catch (e: Exception) { "No app on this phone can open ${AttachmentTypes.label(l.kind).lowercase()} files. Try Share or Save." }
    }

    // Copy into Downloads/Keel through MediaStore; before Android 10 the copy
    // goes to the app's own external Downloads folder.
    fun saveToDownloads(ctx: Context, l: Local): String = try {
        if (Build.VERSION.SDK_INT < 29) {
            val out = java.io.File(ctx.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), l.name)
            // copyTo does not overwrite, so an existing file of that name ends in the "Couldn't
            // save" message.
            l.file.copyTo(out)
        } else {
            val cv = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, l.name)
                put(MediaStore.MediaColumns.MIME_TYPE, l.mime)
                put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_DOWNLOADS}/Keel")
            }
            // SDK 29 is Android 10. A null insert fails into the same message.
            val target = ctx.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cv) ?: error("no target")
            ctx.contentResolver.openOutputStream(target)!!.use { o -> l.file.inputStream().use { it.copyTo(o) } }
        }
        "Saved ${l.name} to Downloads/Keel"
    } catch (e: Exception) { "Couldn't save: ${e.message}" }

    // Share through the FileProvider so the real file leaves the app, not
    // its cached path.
    fun share(ctx: Context, l: Local) {
        ctx.startActivity(Intent.createChooser(
            Intent(Intent.ACTION_SEND).setType(l.mime)
                .putExtra(Intent.EXTRA_STREAM, uri(ctx, l.file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
            "Share"
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
