package `fun`.harshit.studylauncher.brain

import `fun`.harshit.core.suite.Server
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.ScreenAgent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Client for the Study Brain app's on-device model service, reached through a bound Messenger.
 */
object OnDevice {
    const val PKG = "fun.harshit.studybrain"

    // Messages: launcher -> brain.
    private const val GENERATE = 1
    private const val CANCEL = 8
    // Messages: brain -> launcher.
    private const val RESULT = 2

    /** Text streamed so far for the current generation. */
    private const val PROGRESS = 3

    /** What the brain reports it is doing for the current generation. */
    private const val STATUS = 4

    /**
     * State of the on-phone model, from the last model-state reply or a generation that names its model.
     */
    var modelFile by mutableStateOf("")
        private set
    var modelBytes by mutableLongStateOf(0L)
        private set
    var modelBackend by mutableStateOf("")
        private set
    var modelLoaded by mutableStateOf(false)
        private set
    /** Other models installed on the phone, from the last model-state reply. */
    var modelOthers by mutableStateOf(emptyList<String>())
        private set
    /** True once the brain has reported its model state. */
    var modelChecked by mutableStateOf(false)
        private set
    @Volatile var lastBackend = ""
    private const val RELEASE = 5
    private const val MODEL_INFO = 6
    private const val MODEL_STATE = 7

    /** The generation whose progress and status updates are shown. */
    @Volatile private var currentId = 0

    /** What the brain reports it is doing for the current generation. */
    var phase by mutableStateOf("")
        private set

    /** Generations in flight; [active] goes false when this drops to zero. */
    private val inflight = AtomicInteger(0)

    /** Whether a generation is running. */
    var active by mutableStateOf(false)
        private set

    /** Text the brain has streamed so far for the current generation. */
    var partial by mutableStateOf("")
        private set

    /** When the current generation started. */
    var startedAt by mutableLongStateOf(0L)
        private set

    /** The prompt recorded by the last [noteChat]. */
    @Volatile var lastChatPrompt = ""
        private set

    /** The answer recorded by the last [noteChat], paired with [lastChatPrompt]. */
    @Volatile var lastChatAnswer = ""
        private set

    /** The mode recorded by the last [noteChat]. */
    @Volatile var lastChatMode = "full"
        private set

    /** Bumped on each [noteChat]. */
    @Volatile var chatSeq = 0
        private set

    private val pending = ConcurrentHashMap<Int, CompletableDeferred<Bundle>>()
    private val ids = AtomicInteger(1)
    @Volatile private var service: Messenger? = null
    /**
     * Callers that reach bind while a connection is underway await this same deferred, so only one
     * bindService is made.
     */
    @Volatile private var connecting: CompletableDeferred<Messenger>? = null
    // Serialises binding to the service.
    private val bindLock = Mutex()
    /**
     * Replies are handled on the main looper, so every state write below happens on the main
     * thread.
     */
    private val replies = Messenger(Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        when (msg.what) {
            // A reply whose id is no longer pending, such as one arriving after a timeout, is
            // discarded here.
            RESULT -> pending.remove(msg.data.getInt("id"))?.complete(msg.data)
            // Progress and status for any id but the newest generation are dropped, so an older
            // overlapping generation never overwrites the shown text.
            PROGRESS -> if (msg.data.getInt("id") == currentId) partial = msg.data.getString("text") ?: ""
            STATUS -> if (msg.data.getInt("id") == currentId) phase = msg.data.getString("status") ?: ""
            MODEL_STATE -> {
                val d = msg.data
                modelChecked = true
                modelFile = d.getString("model") ?: ""
                modelBytes = d.getLong("bytes")
                modelBackend = d.getString("backend") ?: ""
                modelLoaded = d.getBoolean("loaded")
                // The active model is left out, so this lists only the alternatives.
                modelOthers = (d.getStringArray("installed")?.toList() ?: emptyList()).filter { it != modelFile }
            }
        }
        true
    }))

    private val conn = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            val messenger = Messenger(binder)
            service = messenger
            connecting?.complete(messenger)
            connecting = null
        }
        override fun onServiceDisconnected(name: ComponentName) {
            service = null
            connecting?.completeExceptionally(IllegalStateException("The Study Brain app stopped."))
            connecting = null
            // Waiters get an "error" bundle rather than an exception, so generate reports it as an
            // IllegalStateException with this message.
            pending.values.forEach { it.complete(Bundle().apply { putString("error", "The Study Brain app stopped.") }) }
            pending.clear()
        }
    }

    /**
     * getPackageInfo throws when the package is absent, which maps to false.
     */
    fun installed(ctx: Context): Boolean =
        runCatching { ctx.packageManager.getPackageInfo(PKG, 0); true }.getOrDefault(false)

    /** Whether the on-phone path is configured and actually present. */
    fun enabled(ctx: Context): Boolean =
        (Graph.store.phoneBrain || Graph.store.aiProvider == 3) && installed(ctx)

    /** Readable name for a model file; "no model chosen" when blank. */
    fun friendly(file: String): String = file
        .removeSuffix(".litertlm")
        .replace("-it", "")
        .replace("gemma-4-", "Gemma 4 ")
        .replace('-', ' ')
        .ifBlank { "no model chosen" }

    private suspend fun bind(ctx: Context): Messenger {
        service?.let { return it }
        val app = ctx.applicationContext
        return bindLock.withLock {
            // Another caller may have finished binding while this one waited for the lock.
            service?.let { return it }  // raced in while we waited
            val dfd = connecting ?: CompletableDeferred<Messenger>().also { fresh ->
                connecting = fresh
                val bound = runCatching {
                    app.bindService(
                        Intent().setClassName(PKG, "fun.harshit.studybrain.BrainService"),
                        conn, Context.BIND_AUTO_CREATE
                    )
                }.getOrDefault(false)
                // When bindService fails or throws, the half-made connection is undone before
                // failing.
                if (!bound) {
                    failBind(app, CONNECT_ERROR)
                    throw IllegalStateException(CONNECT_ERROR)
                }
            }
            // Wait for onServiceConnected, but not forever.
            try {
                // The wait for onServiceConnected has its own 20 s limit, separate from the
                // generation timeout.
                withTimeout(20_000) { dfd.await() }
            } catch (_: TimeoutCancellationException) {
                failBind(app, "The Study Brain app did not start in time.")
                throw IllegalStateException("The Study Brain app did not start in time. Try again.")
            }
        }
    }

    private fun failBind(app: Context, why: String) {
        connecting?.completeExceptionally(IllegalStateException(why))
        connecting = null
        runCatching { app.unbindService(conn) }  // release the half-made binding
    }

    /**
     * Hand the on-phone model back and unbind, unless the screen agent is running. Pending
     * generations fail.
     */
    fun release(ctx: Context) {
        // While the screen agent runs, the model and binding are kept.
        if (ScreenAgent.running) return
        val s = service
        if (s == null && connecting == null) return
        if (s != null) runCatching { s.send(Message.obtain(null, RELEASE)) }
        val gone = IllegalStateException("The model was released")
        // Waiters fail with an IllegalStateException, which is not a cancellation, so generate
        // skips sending CANCEL for them.
        pending.values.forEach { it.completeExceptionally(gone) }
        pending.clear()
        connecting?.completeExceptionally(gone)
        runCatching { ctx.applicationContext.unbindService(conn) }
        service = null
        connecting = null
        active = false
        // This resets the counter while generations may still be unwinding, which is why the
        // decrement in generate clamps at zero.
        inflight.set(0)
    }

    /** Ask for the model's state, so [modelFile] is populated even before a generation runs. */
    suspend fun refreshInfo(ctx: Context) {
        // Failures are swallowed. The answer arrives later as MODEL_STATE through the replies
        // handler.
        runCatching {
            val box = bind(ctx)
            box.send(Message.obtain(null, MODEL_INFO).apply { replyTo = replies })
        }
    }

    fun modelLine(): String {
        if (modelFile.isBlank())
            return if (modelChecked) "No model installed: open Study Brain and download one."
            else "Model: not known yet"
        // Decimal gigabytes, for example 2_580_000_000 bytes gives " · 2.6 GB". The format follows
        // the default locale.
        val size = if (modelBytes > 0) " · %.1f GB".format(modelBytes / 1e9) else ""
        // A blank backend is shown as CPU.
        val run = modelBackend.ifBlank { "CPU" }
        val state = if (modelLoaded) "loaded in memory" else "not loaded yet (the first message loads it)"
        return "Model: ${friendly(modelFile)}  ($modelFile$size) · runs on $run · $state"
    }

    /** Progress text for [openInstall]. */
    var status by mutableStateOf("")

    /** Fetches the latest Study Brain download link and opens it. */
    suspend fun openInstall(ctx: Context) {
        status = "Looking for Study Brain…"
        val url = withContext(Dispatchers.IO) {
            // Any failure gives null and shows the "not published" message: network error, a
            // missing body or a missing "url" key.
            runCatching {
                OkHttpClient().newCall(
                    Request.Builder().url(Server.url("/android/brain/latest.json")).build()
                ).execute().use { JSONObject(it.body!!.string()).getString("url") }
            }.getOrNull()
        }
        if (url == null) {
            status = "Study Brain isn't published yet."
            return
        }
        status = "Opening the download. Tap the file when it finishes."
        // NEW_TASK lets this start from a non-Activity context.
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Runs one generation through the Study Brain app and returns the model's text.
     */
    suspend fun generate(
        ctx: Context,
        system: String,
        prompt: String,
        image: ByteArray? = null,
        temp: Float = 0.2f,
        timeoutMs: Long = 150_000,
        keep: Boolean = false,
        /** Optional full prompt sent alongside [prompt]. */
        fullPrompt: String? = null,
    ): String {
        // This throws before any bookkeeping, so nothing needs undoing.
        check(installed(ctx)) { "The Study Brain app isn't installed." }
        // Ids start at 1, so the initial currentId of 0 matches no generation.
        val id = ids.getAndIncrement()
        val box = CompletableDeferred<Bundle>()
        pending[id] = box
        inflight.incrementAndGet()
        currentId = id
        partial = ""
        // The phase is picked before binding, so a cold start shows that the app is being
        // launched.
        phase = if (service != null) "Thinking"
            else "Starting the Study Brain app"  // cold bind before the first token
        startedAt = System.currentTimeMillis()
        active = true
        return try {
            var s = bind(ctx)
            val data = Bundle().apply {
                putInt("id", id); putString("system", system); putString("prompt", prompt)
                putString("fullPrompt", fullPrompt)
                putBoolean("keep", keep)
                putByteArray("image", image); putFloat("temp", temp)
            }
            try {
                // If the send fails, the code rebinds and resends once. A second RemoteException
                // propagates.
                s.send(Message.obtain(null, GENERATE).apply { this.data = data; replyTo = replies })
            } catch (_: RemoteException) {
                // The service went away: rebind once and resend.
                service = null; connecting = null
                runCatching { ctx.applicationContext.unbindService(conn) }
                s = bind(ctx)
                s.send(Message.obtain(null, GENERATE).apply { this.data = data; replyTo = replies })
            }
            val reply = try {
                // timeoutMs covers only waiting for the reply, not binding.
                withTimeout(timeoutMs) { box.await() }
            } catch (ce: CancellationException) {
                // Stopped waiting (cancelled or timed out): tell the brain to cancel this id.
                runCatching { service?.send(Message.obtain(null, CANCEL).apply { this.data = Bundle().apply { putInt("id", id) } }) }
                if (ce is TimeoutCancellationException)
                    // A timeout becomes an ordinary error. Real cancellation is rethrown so the
                    // caller's scope still cancels.
                    throw IllegalStateException("The on-phone model took too long to answer.")
                throw ce
            }
            // An "error" key from the brain or from a disconnect takes precedence over any text.
            reply.getString("error")?.let { throw IllegalStateException(it) }
            lastBackend = reply.getString("backend") ?: ""
            // The reply names the model that ran.
            reply.getString("model")?.takeIf { it.isNotBlank() }?.let { used ->
                modelFile = used
                modelBackend = lastBackend
                modelLoaded = true
            }
            val text = reply.getString("text") ?: ""
            lastRaw = text
            text
        } finally {
            // This runs on every exit path, so late replies for this id find nothing pending.
            pending.remove(id)
            // This can go below zero after release reset the counter, so it is clamped back to
            // zero.
            if (inflight.decrementAndGet() <= 0) { inflight.set(0); active = false }
        }
    }

    /** The raw text of the last generation. */
    var lastRaw by mutableStateOf("")
        private set

    fun noteChat(prompt: String, answer: String, mode: String) {
        lastChatPrompt = prompt
        lastChatAnswer = answer
        lastChatMode = mode
        ++chatSeq
    }

    private const val CONNECT_ERROR =
        "Could not connect to the Study Brain app (is it installed and signed with the same key?)"

    /** Best-effort: launch the Brain app. If it's not installed this is a silent no-op. */
    fun openBrain(ctx: Context) {
        // This is null when the app is absent or has no launcher activity.
        ctx.packageManager.getLaunchIntentForPackage(PKG)?.let { i ->
            ctx.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
