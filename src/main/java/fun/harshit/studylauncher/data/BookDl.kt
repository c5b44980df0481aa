package `fun`.harshit.studylauncher.data

import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.Graph
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Background book downloads for the hub.
 *
 * Each download runs in its own coroutine on an app-scoped dispatcher, keyed by
 * item id, so several can run at once. [set] publishes progress to [state]; the
 * file is handed to [BookFiles] only once it is complete and valid.
 *
 * The job handles double as the "already running" check, so a second tap on the
 * same edition never starts a second copy.
 */
object BookDl {
    /** Every in-flight download, keyed by book id. */
    val state = MutableStateFlow<Map<String, Dl>>(emptyMap())

    /**
     * SupervisorJob keeps one failed download from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val jobs = HashMap<String, Job>()

    // One client for every download.
    private val http: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .build()
    }

    /** Pause one download without dropping what has landed on disk. */
    fun pause(id: String) {
        synchronized(jobs) { jobs.remove(id)?.cancel() }
        state.update { cur ->
            cur[id]?.let { cur + (id to it.copy(phase = "paused")) } ?: cur
        }
    }

    private fun set(id: String, d: Dl?) {
        state.update { cur -> if (d == null) cur - id else cur + (id to d) }
    }

    fun start(item: BookItem, ed: BookEdition, fmt: String) {
        if (ed.isBorrow) return
        synchronized(jobs) {
            val running = jobs[item.id]
            // A finished or cancelled job left in the map does not block a restart.
            if (running != null && running.isActive) return
        }
        BookFiles.load()
        val job = scope.launch {
            try {
                set(item.id, Dl("server", 0, 0, 0f))
                val direct = ed.formats[fmt]
                val resolved = resolve(item, ed, fmt, direct)

                val bytes = fetchFile(item.id, resolved, fmt)

                BookFiles.add(
                    LocalBook(
                        item = item,
                        ext = fmt,
                        bytes = bytes,
                        at = System.currentTimeMillis(),
                    )
                )
                set(item.id, null)
            } catch (ex: CancellationException) {
                // Rethrow so that a pause is not recorded as an error and the "paused" status set
                // by pause survives.
                throw ex
            } catch (ex: Exception) {
                ensureActive()
                set(item.id, Dl("error", 0, 0, 0f, ex.message ?: "Download failed"))
            } finally {
                synchronized(jobs) {
                    // Only remove the entry if it is still this coroutine's job, because a pause
                    // followed by a new start may already have put a newer job under the same id.
                    if (jobs[item.id] === coroutineContext[Job]) jobs.remove(item.id)
                }
            }
        }
        synchronized(jobs) { jobs[item.id] = job }
    }

    /** Whether a paused download left a part file to resume. */
    fun hasPartial(id: String, ext: String): Boolean {
        val part = BookFiles.partOf(id, ext)
        return part.exists() && part.length() > 0L
    }

    // ── Internals ───────────────────────────────────────────────────────────

    /**
     * Download [url] into the library, resuming a partial file with an HTTP
     * Range request when possible, renaming only a complete and valid file into
     * place. Cancelling the coroutine aborts the socket too, so a cancelled job
     * never keeps downloading into its part file.
     */
    private suspend fun fetchFile(id: String, url: String, fmt: String): Long {
        val part = BookFiles.partOf(id, fmt)
        val dest = File(BookFiles.dir(), "${BookFiles.safe(id)}.$fmt")
        var offset = if (part.exists()) part.length() else 0L

        val parsedUrl = url.toHttpUrlOrNull()
        // The bearer token is only attached to the app's own server, never to direct links on
        // other hosts.
        val sameOrigin = Server.owns(parsedUrl)
        val req = Request.Builder()
            .url(url)
            .header("User-Agent", "StudyHome/1 (reader)")
            .apply {
                if (sameOrigin) Graph.store.token?.let { header("Authorization", "Bearer $it") }
                if (offset > 0) header("Range", "bytes=$offset-")
            }
            .build()

        val call = http.newCall(req)
        // A blocking read never reaches ensureActive, so cancelling the call is what actually
        // stops the socket when the job is cancelled.
        @OptIn(InternalCoroutinesApi::class) coroutineContext[Job]?.invokeOnCompletion(onCancelling = true) { if (it != null) call.cancel() }
        call.execute().use { resp ->
            // Range said the server already holds the whole file.
            if (resp.code == 416) {
                // A 416 is taken to mean the part file already covers the whole file.
                part.renameTo(dest)
                return dest.length()
            }
            if (!resp.isSuccessful) {
                throw IOException("The file server answered ${resp.code}.")
            }
            // 206 = resumed; anything else means a full body, so start over.
            val resumed = resp.code == 206
            // Any success other than 206 carries the whole file, so counting restarts at zero and
            // the part file is opened without append below.
            if (!resumed) offset = 0L
            // Total is the bytes already on disk plus the bytes still to come. For example, 4 MB
            // on disk plus a Content-Length of 6 MB gives 10 MB. An unknown length gives -1, and
            // progress then stays at 0.
            val total = (resp.body?.contentLength() ?: -1L).let { if (it > 0) offset + it else -1L }
            val input = resp.body?.byteStream()
                ?: throw IOException("Empty answer.")

            var done = offset
            FileOutputStream(part, resumed).use { out ->
                val buf = ByteArray(64 * 1024)
                var lastTick = 0L
                while (true) {
                    coroutineContext.ensureActive()
                    val n = input.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    done += n
                    val now = System.currentTimeMillis()
                    // Progress is published at most about four times a second so the state flow is
                    // not flooded.
                    if (now - lastTick > 250) {
                        val pct = if (total > 0) (done.toFloat() / total).coerceIn(0f, 1f) else 0f
                        state.update { cur ->
                            if (cur[id]?.phase == "paused") cur else cur + (id to Dl("download", done, total, pct))
                        }
                        lastTick = now
                    }
                }
            }

            // The part file is kept so that a later start resumes from its length with a Range
            // request.
            if (total > 0 && done < total) {
                throw IOException("The connection dropped. Tap Resume to continue.")
            }
        }

        // Validate before the file becomes "downloaded": a pdf must open with %PDF.
        val head = ByteArray(5)
        FileInputStream(part).use { it.read(head) }
        val ok = when (fmt) {
            "pdf" -> String(head, Charset.forName("UTF-8")).startsWith("%PDF")
            "epub", "cbz" -> head[0] == 'P'.code.toByte() && head[1] == 'K'.code.toByte()
            else -> part.length() > 0
        }
        if (!ok) {
            // Removing the bad part file means the next attempt does not append to bytes that are
            // not the file.
            part.delete()
            throw IOException("The link did not return a $fmt file.")
        }

        // File.renameTo may not replace an existing file, so any old copy is removed first.
        dest.delete()
        if (!part.renameTo(dest)) throw IOException("Could not save the file.")
        return dest.length()
    }

    /**
     * Asks the server to fetch the edition and polls until it is ready; falls back
     * to [direct] when the server fails.
     */
    private suspend fun resolve(item: BookItem, ed: BookEdition, fmt: String, direct: String?): String {
        var tries = 0
        while (true) {
            val s = try {
                // Only the first request starts the fetch; later ones poll it.
                BooksRepo.fetch(ed.id, fmt, first = tries == 0)
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                if (direct != null) return BooksRepo.fileUrl(direct)
                throw IOException("The server could not fetch this book (${ex.message ?: "no answer"}).")
            }
            when (s.status) {
                "failed", "error" -> Unit
                "stored", "done", "ready" -> return BooksRepo.fileUrl(
                    s.url ?: "/actions/books/file/${URLEncoder.encode(ed.id, "UTF-8")}"
                )
                else -> {
                    set(item.id, Dl("server", 0, 0, s.progress))
                    while (true) {
                        kotlinx.coroutines.delay(2000)
                        // Each poll waits at least 2 s, and it keeps waiting while
                        // BooksRepo.screens reads 0.
                        if (BooksRepo.screens.get() != 0) break
                    }
                    // 900 polls of at least 2 s each give the server no less than 30 minutes.
                    if (++tries > 900) throw IOException("The server is taking too long. Try again later.")
                    continue
                }
            }
            if (direct != null) return BooksRepo.fileUrl(direct)
            throw IOException(s.message ?: "The server could not fetch this book.")
        }
    }
}
