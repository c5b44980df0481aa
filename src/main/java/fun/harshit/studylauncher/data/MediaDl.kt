package `fun`.harshit.studylauncher.data

import `fun`.harshit.core.suite.Server
import `fun`.harshit.studylauncher.Graph
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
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

// Background audiobook downloads: one shared OkHttp client and a StateFlow
// of download states live in this singleton, and each job runs on the
// object's own scope so it outlives the screen that started it.
//
// Downloads are resumable: each chapter writes NNN.mp3.part and only
// renames to NNN.mp3 when complete; a Range header lets a retry of an
// interrupted chapter continue where the bytes stopped.
object MediaDl {
    // bookId → live download state.
    val state: MutableStateFlow<Map<String, Dl>> = MutableStateFlow(emptyMap())

    // Supervised IO scope, so one failed download does not cancel the others.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val jobs = HashMap<String, Job>()

    private val http: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .build()
    }

    /**
     * False when there is no active network, since caps is then null.
     */
    fun unmetered(): Boolean = runCatching {
        val cm = Graph.app.getSystemService(ConnectivityManager::class.java)!!
        val net = cm.activeNetwork
        val caps = cm.getNetworkCapabilities(net)
        // Only a network positively known not to be metered counts.
        caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
    }.getOrDefault(true) // fail open

    fun pause(id: String) {
        synchronized(jobs) { jobs.remove(id)?.cancel() }
        // With no state entry, cancelling the job is all a pause does.
        val mine = state.value[id] ?: return
        set(id, mine.copy(phase = "paused"))
    }

    // Starting one that is running again does nothing -- a button racing
    // itself must not fork two writers onto the same chapter files.
    fun start(book: Audiobook) {
        if (!book.hasChapters) return
        synchronized(jobs) {
            if (jobs[book.id]?.isActive == true) return
        }
        // The index must be loaded so fileIfDone skips chapters already finished.
        MediaFiles.load()
        val job = scope.launch {
            try {
                val chapters = book.chapters
                chapters.forEachIndexed { idx, c ->
                    if (MediaFiles.fileIfDone(book.id, c.n) == null) {
                        fetchFile(book, c, idx, chapters.size)
                        MediaFiles.markDone(book, c.n)
                    }
                }
                set(book.id, null)
            } catch (e: CancellationException) {
                // Rethrown so a pause is not reported as an error. The state keeps the paused
                // phase.
                throw e
            } catch (e: Exception) {
                ensureActive()
                set(book.id, Dl("error", 0L, 0L, 0f, e.message))
            }
        }
        synchronized(jobs) { jobs[book.id] = job }
    }

    private fun set(id: String, dl: Dl?) {
        // The whole map is replaced so the StateFlow emits. Null drops the entry, which is how a
        // completed book leaves the state.
        state.update { m -> if (dl == null) m - id else m + (id to dl) }
    }

    // Download one chapter into its .part file. A stored .part resumes via
    // Range; the server may answer a fresh full file (200) rather than the
    // remainder (206), so the bytes are appended only on 206 and restarted
    // from zero on 200 — never spliced after a part they do not follow.
    // Progress spans the whole book: chapter idx of total plus the
    // fraction of this chapter.
    @OptIn(InternalCoroutinesApi::class)
    private suspend fun fetchFile(book: Audiobook, c: AudioChapter, idx: Int, total: Int) {
        val part = MediaFiles.partOf(book.id, c.n)
        val file = MediaFiles.fileOf(book.id, c.n)
        var have = if (part.exists()) part.length() else 0L
        val url = MediaRepo.url(c.url)
        val builder = Request.Builder().url(url).header("User-Agent", "StudyHome/1 (media)")
        val target = url.toHttpUrlOrNull()
        // The bearer token is attached only to the app's own server, never to any other URL
        // the repo returns.
        if (Server.owns(target)) {
            val token = Graph.store.token
            if (token != null) builder.header("Authorization", "Bearer $token")
        }
        if (have > 0L) builder.header("Range", "bytes=$have-")
        val call = http.newCall(builder.build())
        // execute() blocks and does not notice coroutine cancellation, so the call is cancelled
        // as soon as the job starts cancelling, as on pause, which unblocks the read.
        coroutineContext[Job]?.invokeOnCompletion(onCancelling = true, invokeImmediately = true) {
            if (it != null) call.cancel()
        }
        call.execute().use { response ->
            // Range past the end: the part already holds the whole file.
            if (response.code == 416) {
                part.renameTo(file)
                return
            }
            if (!response.isSuccessful) {
                throw IOException("The file server answered ${response.code}.")
            }
            val append = response.code == 206
            // On 200 the stream is opened without append, which truncates the part, and progress
            // counts from zero again.
            if (!append) have = 0L
            val length = response.body?.contentLength() ?: -1L
            // Example: 3,000,000 bytes on disk plus a 206 body of 2,000,000 gives 5,000,000
            // expected. With no known length this stays -1 and the chapter fraction stays 0.
            val expected = if (length > 0L) have + length else -1L
            val input = response.body?.byteStream() ?: throw IOException("Empty answer.")
            FileOutputStream(part, append).use { out ->
                val buf = ByteArray(65536)
                var last = 0L
                while (true) {
                    coroutineContext.ensureActive()
                    val read = input.read(buf)
                    if (read < 0) break
                    out.write(buf, 0, read)
                    have += read
                    val now = System.currentTimeMillis()
                    // At most one state update per 400 ms. Because last starts at 0, the first
                    // read always publishes.
                    if (now - last > 400L) {
                        val frac = if (expected > 0L) have.toFloat() / expected else 0f
                        set(book.id, Dl("download", have, expected, (idx + frac) / total))
                        last = now
                    }
                }
            }
            // A short body keeps the part on disk, so the next start resumes it with Range.
            if (expected > 0L && have < expected) {
                throw IOException("The connection dropped. Tap Resume to continue.")
            }
        }
        // Anything under 1 KiB is treated as a non-audio reply. Deleting it makes the next attempt
        // start from zero instead of resuming junk.
        if (part.length() < 1024L) {
            part.delete()
            throw IOException("The link did not return audio.")
        }
        // renameTo may not replace an existing target, so any old file is removed first.
        file.delete()
        if (!part.renameTo(file)) throw IOException("Could not save the file.")
    }
}
