/*
 * Tracks whether Shizuku is installed, running and permitted, asks for its permission, and binds a
 * shell user service that runs commands and takes screenshots. init stores the application context
 * and registers binder listeners; these recompute the Compose-backed state and clear the cached
 * service when the binder dies. Background callers go through run, shell or screencapJpeg, which
 * check readiness and then call service(). service() reuses a live binder or binds anew under a
 * lock, waiting on a latch that the ServiceConnection releases. A failed remote call clears the
 * cached service so the next call binds again, and each bind attempt records a timeline that
 * serviceDiagnostics reports as JSON.
 */
package `fun`.harshit.studylauncher

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import androidx.compose.runtime.mutableStateOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Shizuku bridge: availability state, permission requests and a bound shell user service.
object Shizuku {
    const val PKG = "moe.shizuku.privileged.api"
    /**
     * Limit in characters applied separately to stdout and stderr in run, and to the whole string
     * built by Result.text.
     */
    const val OUT_CAP = 20_000

    // Version of the shell user service passed to Shizuku.
    private const val SERVICE_VERSION = 5
    /**
     * Longest wait, in seconds, that service() blocks for onServiceConnected after bindUserService
     * returns.
     */
    private const val SERVICE_WAIT_S = 8L

    /**
     * Values follow the order current() checks them: a dead binder yields NOT_INSTALLED or
     * NOT_RUNNING from the package lookup, and a live binder without permission yields
     * NOT_ALLOWED.
     */
    enum class State { NOT_INSTALLED, NOT_RUNNING, NOT_ALLOWED, READY }

    /**
     * Holds the exit code as text because run also builds failures with exit "error"; ok is true
     * only when the service reported exactly "0".
     */
    class Result(val ok: Boolean, val exit: String, val out: String, val err: String) {
        /**
         * Joins trimmed stdout and a "stderr:" line, falls back to a fixed message when both are
         * blank, and appends the exit on failure; e.g. ok=false, exit "1", out "", err " boom "
         * gives "stderr: boom" then "(exit 1)".
         */
        fun text(): String {
            val sb = StringBuilder()
            if (!out.isBlank()) sb.append(out.trim())
            if (!err.isBlank()) {
                if (sb.isNotEmpty()) sb.appendLine()
                sb.append("stderr: ").append(err.trim())
            }
            if (sb.isEmpty()) sb.append(if (ok) "Done (no output)." else "Failed.")
            if (!ok) sb.append("\n(exit ").append(exit).append(')')
            return sb.toString().take(OUT_CAP)
        }
    }

    // single-quote value for the Shizuku remote shell ('\'' idiom closes, escapes, reopens)
    fun quote(s: String): String = "'" + s.replace("'", "'\\''") + "'"

    // --- state (main thread only) ----------------------------------------

    private val _state = mutableStateOf(State.NOT_INSTALLED)
    /**
     * Reads Compose state, so composables that read it recompose when setState changes it.
     */
    val state: State get() = _state.value

    /**
     * Stays null until init runs; the readers below fall back to Graph.app.
     */
    private var app: Context? = null
    private var registered = false

    private val main = Handler(Looper.getMainLooper())

    /**
     * Each binder arrival refreshes the state, then starts the guard self-heal, the theme update
     * and the hidden-screen audit.
     */
    private val onBinder = rikka.shizuku.Shizuku.OnBinderReceivedListener {
        refresh()
        GuardSelfHeal.runIfNeeded()
        ShizukuTheme.onThemeChanged()
        HiddenScreen.auditAsync()
    }
    /**
     * Dropping the cached service makes the next service() call skip its fast path and bind again.
     */
    private val onDead = rikka.shizuku.Shizuku.OnBinderDeadListener {
        svc = null
        refresh()
        HiddenScreen.auditAsync()
    }

    /**
     * The context is replaced on every call, but the listeners are registered only once;
     * registration failures are swallowed, and the state is refreshed either way.
     */
    fun init(ctx: Context) {
        app = ctx.applicationContext
        if (registered) return
        registered = true
        runCatching {
            rikka.shizuku.Shizuku.addBinderReceivedListenerSticky(onBinder, main)
        }
        runCatching { rikka.shizuku.Shizuku.addBinderDeadListener(onDead, main) }
        refresh(ctx)
    }

    /**
     * getPackageInfo throws when the package is absent, and that maps to false.
     */
    fun isInstalled(ctx: Context): Boolean = runCatching {
        ctx.packageManager.getPackageInfo(PKG, 0)
        true
    }.getOrDefault(false)

    fun isRunning(): Boolean = runCatching { rikka.shizuku.Shizuku.pingBinder() }.getOrDefault(false)

    /**
     * Servers older than API 11 count as not permitted, and so does any exception from the
     * permission check.
     */
    fun hasPermission(): Boolean = runCatching {
        !rikka.shizuku.Shizuku.isPreV11() &&
            rikka.shizuku.Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED
    }.getOrDefault(false)

    /**
     * Reports the rationale flag from Shizuku, which here stands for a denial the user chose not
     * to be asked about again; false if the call throws.
     */
    fun permanentlyDenied(): Boolean =
        runCatching { rikka.shizuku.Shizuku.shouldShowRequestPermissionRationale() }.getOrDefault(false)

    fun current(ctx: Context): State = when {
        !isRunning() -> if (isInstalled(ctx)) State.NOT_RUNNING else State.NOT_INSTALLED
        !hasPermission() -> State.NOT_ALLOWED
        else -> State.READY
    }

    /**
     * The state may be computed on any thread, but the write always happens on the main thread,
     * posted there when called from elsewhere.
     */
    fun refresh(ctx: Context = Graph.app) {
        val st = current(ctx)
        if (Looper.myLooper() == Looper.getMainLooper()) setState(st) else main.post { setState(st) }
    }

    private fun setState(st: State) {
        _state.value = st
    }

    fun ready(ctx: Context = Graph.app): Boolean = current(ctx) == State.READY

    fun notReadyMessage(ctx: Context = Graph.app): String = "Shizuku is not running: " + when (current(ctx)) {
        State.NOT_INSTALLED -> "install the Shizuku app (github.com/RikkaApps/Shizuku/releases or Play Store), start it with Wireless debugging, then allow Keel in Settings > System & health > Shizuku."
        State.NOT_RUNNING -> "open the Shizuku app and tap Start (via Wireless debugging). It has to be started again after every reboot."
        State.NOT_ALLOWED -> "Shizuku is running but Keel is not allowed yet. Open Settings > System & health > Shizuku and tap Allow Shizuku access."
        State.READY -> "ready"
    }

    // --- permission ------------------------------------------------------

    private const val REQ = 4711

    /**
     * done runs once: at once when Shizuku is not running or the permission is already held,
     * otherwise from the result listener or on a request failure.
     */
    fun requestPermission(done: (Boolean) -> Unit = {}) {
        if (!isRunning()) {
            done(false)
            return
        }
        if (hasPermission()) {
            done(true)
            return
        }
        val l = object : rikka.shizuku.Shizuku.OnRequestPermissionResultListener {
            override fun onRequestPermissionResult(requestCode: Int, grantResult: Int) {
                // Results for other request codes are ignored, and the listener then stays
                // registered.
                if (requestCode != REQ) return
                rikka.shizuku.Shizuku.removeRequestPermissionResultListener(this)
                refresh()
                val granted = grantResult == PackageManager.PERMISSION_GRANTED
                if (granted) {
                    // Permission just changed; run the guard self-heal.
                    GuardSelfHeal.runIfNeeded()
                }
                done(granted)
            }
        }
        rikka.shizuku.Shizuku.addRequestPermissionResultListener(l)
        // If the request itself throws, the listener is removed so it cannot fire later, and the
        // caller is told false.
        runCatching { rikka.shizuku.Shizuku.requestPermission(REQ) }
            .onFailure {
                rikka.shizuku.Shizuku.removeRequestPermissionResultListener(l)
                done(false)
            }
    }

    // --- user service ----------------------------------------------------

    @Volatile private var svc: IShellService? = null
    /**
     * Replaced with a fresh latch for each bind attempt so onServiceConnected wakes the thread
     * waiting in service().
     */
    @Volatile private var latch: CountDownLatch? = null

    // Timeline of the latest bind attempt, cleared when an attempt starts and
    // reported in the service diagnostics.
    private val lock = Any()
    private val timeline = CopyOnWriteArrayList<String>()
    @Volatile private var attemptStartMs = 0L
    @Volatile private var attemptStartedAt = ""
    /**
     * Entries carry the milliseconds since the attempt began, e.g. "+312ms bindUserService
     * returned", and only the newest 40 are kept.
     */
    private fun ev(msg: String) {
        timeline.add("+${System.currentTimeMillis() - attemptStartMs}ms $msg")
        if (timeline.size > 40) timeline.removeAt(0)
    }
    /**
     * Lists at most 6 causes, each message cut to 200 characters, and stops if a throwable names
     * itself as its cause.
     */
    private fun chain(t: Throwable): List<String> = buildList {
        var c: Throwable? = t
        while (c != null && size < 6) {
            add("${c.javaClass.name}: ${c.message?.take(200)}")
            c = c.cause?.takeIf { it !== c }
        }
    }

    private val conn = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            ev("onServiceConnected component=${name?.flattenToShortString()} binderNull=${binder == null} pingBinder=${binder?.pingBinder()}")
            // A binder is kept only if it answers a ping; the latch is released even when none is
            // kept, so the waiter wakes at once instead of timing out.
            svc = binder?.takeIf { it.pingBinder() }?.let { IShellService.Stub.asInterface(it) }
            latch?.countDown()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            ev("onServiceDisconnected component=${name?.flattenToShortString()}")
            svc = null
        }

        override fun onBindingDied(name: ComponentName?) {
            ev("onBindingDied component=${name?.flattenToShortString()}")
        }

        override fun onNullBinding(name: ComponentName?) {
            ev("onNullBinding component=${name?.flattenToShortString()}")
        }
    }

    /**
     * Runs ShellService as a daemon user service in a process with the "shell" suffix; raising the
     * version asks Shizuku to replace an older running instance.
     */
    private fun args(pkg: String): rikka.shizuku.Shizuku.UserServiceArgs =
        rikka.shizuku.Shizuku.UserServiceArgs(ComponentName(pkg, ShellService::class.java.name))
            .daemon(true).processNameSuffix("shell").debuggable(false).version(SERVICE_VERSION)

    /**
     * The fast path avoids the lock when the cached binder is alive; the missing-context case
     * returns null before any bind.
     */
    private fun service(): IShellService? {
        svc?.also { s -> if (s.asBinder().pingBinder()) return s }
        val pkg = app?.packageName ?: return null

        synchronized(lock) {
            // Checked again under the lock, because another thread may have finished binding while
            // this one waited.
            svc?.also { s -> if (s.asBinder().pingBinder()) return s }

            timeline.clear()
            attemptStartMs = System.currentTimeMillis()
            attemptStartedAt = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US
            ).format(Date(attemptStartMs))
            ev("bind attempt: binderAlive=${isRunning()} permission=${hasPermission()} component=$pkg/${ShellService::class.java.name} version=$SERVICE_VERSION")
            val l = CountDownLatch(1)
            latch = l
            val call = runCatching { rikka.shizuku.Shizuku.bindUserService(args(pkg), conn) }
            call.onFailure { ev("bindUserService threw: ${chain(it).joinToString(" <- ")}") }
            if (call.isFailure) return null
            ev("bindUserService returned (no exception)")
            // The lock stays held during the wait, so concurrent callers queue and then reuse the
            // binder this attempt obtained. Only onServiceConnected releases the latch, so a null
            // binding or a dead binding ends in the timeout.
            val got = l.await(SERVICE_WAIT_S, TimeUnit.SECONDS)
            ev(if (got) "latch released; service ${if (svc != null) "held" else "NOT held (binder null or ping failed)"}" else "timed out after ${SERVICE_WAIT_S}s with no onServiceConnected callback")
            return svc
        }
    }

    // Structured diagnostics for failures before/inside the shell service path.
    fun serviceDiagnostics(): String {
        // Works before init by falling back to Graph.app, and each Shizuku query falls back to -1
        // or false when it throws.
        val context = app ?: Graph.app
        return buildJsonObject {
            put("app", context.packageName)
            put("appVersion", "0.157.0")
            put("appVersionCode", 305)
            put("shizukuInstalled", isInstalled(context))
            put("binderAlive", isRunning())
            put("permissionGranted", hasPermission())
            put("shizukuApiServerVersion", runCatching { rikka.shizuku.Shizuku.getVersion() }.getOrDefault(-1))
            put("shizukuServerUid", runCatching { rikka.shizuku.Shizuku.getUid() }.getOrDefault(-1))
            put("component", ComponentName(context.packageName, ShellService::class.java.name).flattenToShortString())
            put("userServiceVersion", SERVICE_VERSION)
            put("waitSeconds", SERVICE_WAIT_S)
            put("attemptStartedAt", attemptStartedAt)
            val held = svc
            // True only when a cached service exists and its binder answers a ping.
            put("serviceHeld", held?.let { s -> runCatching { s.asBinder().pingBinder() }.getOrDefault(false) } ?: false)
            put("timeline", buildJsonArray { timeline.forEach { add(JsonPrimitive(it)) } })
        }.toString()
    }

    // Lets a caller perform several interface calls while host checks + user-service recovery
    // happen only once. Exceptions propagate so the owner can retry appropriately.
    fun <T> shell(block: (IShellService) -> T): T {
        // Throws instead of returning a Result, so the main-thread rule, readiness and a failed
        // bind all reach the caller as exceptions.
        check(Looper.myLooper() != Looper.getMainLooper()) { "must not be called on the main thread" }
        val ctx = app ?: Graph.app
        check(ready(ctx)) { notReadyMessage(ctx) }
        val s = service() ?: error(
            "Shizuku is running but its shell service did not start (open the Shizuku app and check it still says running). Diagnostics: ${serviceDiagnostics()}"
        )
        return try {
            block(s)
        } catch (t: RemoteException) {
            // Only a RemoteException drops the cached service; other exceptions from the block
            // leave it in place.
            svc = null
            throw t
        }
    }

    /**
     * Returns null rather than throwing for the main thread, when not ready, when binding fails,
     * or for any remote error, which also drops the cached service.
     */
    fun screencapJpeg(maxWidth: Int = 1080): ByteArray? {
        if (Looper.myLooper() == Looper.getMainLooper() || !ready()) return null
        val s = service() ?: return null
        @Suppress("TooGenericExceptionCaught")
        return try {
            s.screencapJpeg(maxWidth)
        } catch (t: Throwable) {
            svc = null
            null
        }
    }

    /**
     * Never throws for expected failures: the main thread, not ready, failed binding and remote
     * errors each come back as a Result with exit "error".
     */
    fun run(cmd: String, timeoutMs: Int = 15_000): Result {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return Result(false, "error", "", "Shizuku.run must not be called on the main thread.")
        }
        val ctx = app ?: Graph.app
        if (!ready(ctx)) return Result(false, "error", "", notReadyMessage(ctx))
        val s = service() ?: return Result(
            false,
            "error",
            "",
            "Shizuku is running but its shell service did not start. Open the Shizuku app and check it still says it is running, then try again. Diagnostics: ${serviceDiagnostics()}"
        )
        @Suppress("TooGenericExceptionCaught") // Asynchronous remote calls can fail beyond RemoteException.
        return try {
            val r = s.exec(cmd, timeoutMs)
            // The service's array is read as exit code, stdout, stderr, and missing entries become
            // empty strings.
            Result(
                r.getOrNull(0) == "0",
                r.getOrNull(0).orEmpty(),
                r.getOrNull(1).orEmpty().take(OUT_CAP),
                r.getOrNull(2).orEmpty().take(OUT_CAP)
            )
        } catch (t: Throwable) {
            svc = null
            Result(false, "error", "", "Shizuku call failed: ${t.message?.take(120)}")
        }
    }

    /**
     * Quotes each argument before joining, e.g. ["echo", "a b"] becomes 'echo' 'a b', so spaces
     * and quotes reach the shell literally.
     */
    fun run(cmd: List<String>, timeoutMs: Int = 15_000): Result =
        run(cmd.joinToString(" ") { quote(it) }, timeoutMs)
}
