package `fun`.harshit.studylauncher

import `fun`.harshit.core.suite.Server
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * My Apps. The suite's own catalogue (CATALOG_URL) drives everything, and the
 * phone's installed state is reconciled against it. Which apps are shown comes
 * from the phone setting suite_apps, falling back to the built-in default.
 * Fails soft off-line: a cached copy persists in the store, and everything
 * already installed still works.
 */
object Suite {
    val CATALOG_URL get() = Server.url("/apps.json")
    val BASE get() = Server.url("/")
    const val SELF_PKG = "fun.harshit.studylauncher"
    const val SELF_ID = "launcher"
    const val DEFAULT_ALLOW = "keelstore,keelvpn,keelkeyboard,keelgym,keelbrowser,keeldeck,keeltest,companion,brain,studymedia,studybooks,studynews,studymarkets,media,books,news,markets"
    private const val KV_ALLOW = "suite_apps"
    private const val KV_AUTO = "suite_auto_update"
    private const val KV_CACHE = "suite_cache"

    /** Built-in map only fills a missing or invalid packageName; nothing else lives here. */
    val FALLBACK_PKG = mapOf(
        "launcher" to SELF_PKG,
        "keelstore" to "com.example.keelstore",
        "keelvpn" to "com.example.keelvpn",
        "keelkeyboard" to "com.example.keelkeyboard",
        "keelgym" to "com.example.keelgym",
        "keelbrowser" to "com.example.keelbrowser",
        "keeldeck" to "com.example.keeldeck",
        "keeltest" to "dev.keeltest", "test" to "dev.keeltest",
        "deck" to "com.example.keeldeck", "browser" to "com.example.keelbrowser",
        "companion" to "com.example.leetcodecompanion",
        "brain" to "com.example.studybrain",
        "studymedia" to "com.example.studymedia",
        "studybooks" to "com.example.studybooks",
        "studynews" to "com.example.studynews",
        "studymarkets" to "com.example.studymarkets",
        "media" to "com.example.studymedia",
        "books" to "com.example.studybooks",
        "news" to "com.example.studynews",
        "markets" to "com.example.studymarkets",
    )

    /** Shared client for the catalogue fetch, built on first use. */
    val http: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .build()
    }
    /**
     * SupervisorJob keeps one failing launched block from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    var catalog by mutableStateOf<List<SuiteApp>>(emptyList()); private set
    var loaded by mutableStateOf(false); private set
    var loading by mutableStateOf(false); private set
    var loadError by mutableStateOf<String?>(null); private set
    /** Bumps whenever installed state changes, so a visible row recomputes. */
    var tick by mutableIntStateOf(0); private set
    val busy = mutableStateMapOf<String, SuiteBusy>()
    /** Set externally to focus one package's card when the screen opens. */
    var focusPkg by mutableStateOf<String?>(null)

    private var lastFetch = 0L
    /**
     * Needs two or more dot-separated segments, each starting with a letter. "com.example" passes;
     * "example" and "com..x" fail.
     */
    private val PKG_RE = Regex("^[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+$")

    /** Package that installed [pkg], or null when it cannot be read. */
    private fun installerOf(pm: PackageManager, pkg: String): String? =
        try {
            // Both calls throw for an unknown package, which maps to null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) pm.getInstallSourceInfo(pkg).installingPackageName
            else @Suppress("DEPRECATION") pm.getInstallerPackageName(pkg)
        } catch (_: Throwable) { null }

    /** Stock installers / adb mean "not a third-party source". */
    private val INSTALLER_NEUTRAL = setOf(
        "com.android.shell",
        "com.google.android.packageinstaller",
        "com.android.packageinstaller",
        "com.samsung.android.packageinstaller",
    )
    fun bump() { tick++ }

    /** Runs [block] on the suite's own scope. */
    fun launch(block: suspend () -> Unit) {
        scope.launch { block() }
    }

    /** Preload the persisted catalogue so the tab is not blank before net. */
    fun warm() = loadCache()

    @Suppress("DEPRECATION")
    private fun loadCache() {
        // The cache only seeds an empty catalogue, so it never overwrites a fresh fetch.
        if (catalog.isNotEmpty()) return
        val s = Graph.store.kvGet(KV_CACHE) ?: return
        runCatching { parse(s) }.getOrNull()?.let { catalog = it; loaded = true }
    }

    /**
     * Apps the suite is meant to cover, as ordered ids. The phone's own
     * suite_apps setting wins; the built-in default is the fallback so a
     * phone that never asks still shows the full suite.
     */
    fun allow(): List<String> =
        (Graph.store.kvGet(KV_ALLOW)?.takeIf { it.isNotBlank() } ?: DEFAULT_ALLOW)
            .split(',', ';', ' ').map { it.trim().lowercase() }.filter { it.isNotEmpty() }

    /**
     * Only the exact value "1" enables auto-update.
     */
    fun autoUpdate(): Boolean = Graph.store.kvGet(KV_AUTO) == "1"

    /**
     * Background check: by default only a notification is posted when an
     * update is available. When suite_auto_update is on AND Shizuku can do a
     * silent install, updates are installed first and only the ones that
     * could not be installed are notified.
     */
    @Suppress("DEPRECATION")
    suspend fun backgroundCheck(ctx: Context) {
        if (!refresh(force = true)) return
        // This launcher's own row is never auto-installed or notified from the background path.
        val rows = rows(ctx).filter { it.state == SuiteState.UPDATE && !it.app.self }
        if (rows.isEmpty()) return

        val unhandled =
            if (autoUpdate() && Shizuku.ready(ctx)) {
                val ok = mutableListOf<String>()
                val stillUnhandled = mutableListOf<SuiteRow>()
                for (r in rows) {
                    val res = install(r.app, interactive = false, silentOnly = true)
                    // Failed silent installs are not dropped; they fall through to the "available"
                    // notification.
                    if (res.ok) ok.add(r.app.name) else stillUnhandled.add(r)
                }
                if (ok.isNotEmpty()) SuiteNotes.postUpdated(ctx, ok)
                stillUnhandled
            } else {
                rows
            }
        if (unhandled.isEmpty()) return
        // Notify each release once: dedupe keys on the offered versions.
        val key = unhandled.joinToString(",") { "${it.app.id}:${it.app.latest?.versionCode}" }
        val sp = ctx.getSharedPreferences("updater", Context.MODE_PRIVATE)
        // Example key "keelvpn:12,brain:7". The same apps at the same versionCodes post nothing
        // again; any new versionCode or app changes the key. The order follows visible().
        if (sp.getString("suite_notified", "") == key) return
        SuiteNotes.postAvailable(ctx, unhandled.map { it.app.name })
        sp.edit().putString("suite_notified", key).apply()
    }

    /** Pull the catalogue. Skips the network unless forced or older than minAgeMs; returns success. */
    suspend fun refresh(force: Boolean = false, minAgeMs: Long = 2_000L): Boolean {
        loadCache()
        // A refresh already in flight makes this return false rather than wait, so backgroundCheck
        // stops quietly in that case.
        if (loading) return false
        // Skips only when not forced, the last successful fetch is under minAgeMs old, and
        // something is loaded. lastFetch moves only on success, so after a failure the age is
        // measured from the older success. With minAgeMs 2000 and a success 1.5 s ago, the call
        // returns false without touching the network.
        if (!force && System.currentTimeMillis() - lastFetch < minAgeMs && loaded) return false
        loading = true
        return try {
            val text = withContext(Dispatchers.IO) {
                val req = Request.Builder().url(CATALOG_URL).build()
                http.newCall(req).execute().use { resp ->
                    if (!resp.isSuccessful) error("The app catalogue is not available (${resp.code}).")
                    resp.body!!.string()
                }
            }
            catalog = parse(text); loaded = true; loadError = null
            lastFetch = System.currentTimeMillis()
            // The cache is capped at 400,000 characters, and a store failure does not fail the
            // refresh. A capped copy will not parse, and loadCache then leaves the catalogue
            // empty.
            runCatching { Graph.store.kvPut(KV_CACHE, text.take(400_000)) }
            true
        } catch (e: Exception) {
            // Coroutine cancellation is this exception type, so it is rethrown to keep
            // cancellation working instead of becoming a load error.
            if (e is CancellationException) throw e
            loadError = if (e is IOException) {
                "Couldn't reach apps.keel.example. Check the connection and pull to refresh."
            } else e.message ?: "The app catalogue could not be read."
            // Set even on failure so the screen leaves its loading state; the cached catalogue, if
            // any, stays in place.
            loaded = true
            false
        } finally {
            loading = false
        }
    }

    /** Parses the catalogue JSON; throws when the text is not JSON. */
    @Suppress("DEPRECATION")
    fun parse(text: String): List<SuiteApp> {
        val root = Json.Default.parseToJsonElement(text) as? JsonObject
        // A root that is not an object, or has no "apps" array, yields an empty catalogue rather
        // than an error.
        val arr = root?.get("apps") as? JsonArray ?: return emptyList()
        return arr.mapNotNull { el ->
            val o = el as? JsonObject ?: return@mapNotNull null
            // Ids are lowercased to match allow(), which lowercases too. Entries without an id are
            // skipped.
            val id = o.nonBlankString("id")?.lowercase() ?: return@mapNotNull null
            val platform = o.nonBlankString("platform")
            // An absent platform counts as Android; any other platform is skipped.
            if (platform != null && !platform.equals("android", true)) {
                return@mapNotNull null
            }
            SuiteApp(
                id = id,
                name = o.nonBlankString("name") ?: id,
                description = o.nonBlankString("description").orEmpty(),
                pkg = resolvePkg(id, o.nonBlankString("packageName")),
                minSdk = (o["minSdk"] as? JsonPrimitive)?.intOrNull ?: 0,
                latest = release(o["latest"] as? JsonObject),
                history = (o["history"] as? JsonArray).orEmpty()
                    .mapNotNull { release(it as? JsonObject) }
                    .take(5),
            )
        }
    }

    private fun JsonObject.nonBlankString(key: String): String? =
        (this[key] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }

    /**
     * Reads one release entry; a relative url is resolved against BASE.
     * Returns null if the url, versionCode or sha256 is missing.
     *
     * @param o the `latest` or a `history` entry
     */
    @Suppress("DEPRECATION")
    private fun release(o: JsonObject?): SuiteRelease? {
        if (o == null) return null
        val rawUrl = o.nonBlankString("url") ?: return null
        val versionCode = (o["versionCode"] as? JsonPrimitive)?.longOrNull ?: return null
        val sha = o.nonBlankString("sha256")?.lowercase() ?: return null
        val url =
            if (rawUrl.startsWith("http", true)) rawUrl
            else BASE + rawUrl.trimStart('/')
        return SuiteRelease(
            version = o.nonBlankString("version") ?: versionCode.toString(),
            versionCode = versionCode,
            url = url,
            sha256 = sha,
            notes = o.nonBlankString("notes").orEmpty(),
            publishedAt = o.nonBlankString("publishedAt").orEmpty(),
        )
    }

    /**
     * Prefer a valid catalogue packageName; otherwise the built-in map.
     * Reject junk so a bad server string never reaches the installer.
     */
    fun resolvePkg(id: String, raw: String?): String? =
        raw?.trim()?.takeIf { looksLikePkg(it) } ?: FALLBACK_PKG[id]

    /** Installed versionName/code for a row (null = not installed). */
    fun rowFor(ctx: Context, app: SuiteApp): SuiteRow {
        val pm = ctx.packageManager
        val pkg = app.pkg
        val (name, code) =
            if (app.self) "0.157.0" to 305L
            else if (pkg != null) {
                val info = runCatching { pm.getPackageInfo(pkg, 0) }.getOrNull()
                if (info != null) {
                    val c = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode
                        else @Suppress("DEPRECATION") info.versionCode.toLong()
                    (info.versionName ?: "?") to c
                } else null to 0L
            } else null to 0L
        val latest = app.latest
        // OTHER_SOURCE is only about installs from a real third-party installer:
        // this app, adb and the stock package installers do not count.
        val source = if (name == null || pkg == null || app.self) null else
            installerOf(pm, pkg)?.takeIf { it != ctx.packageName && it !in INSTALLER_NEUTRAL }
        // The order matters: a pending update wins over OTHER_SOURCE, and minSdk gates both an
        // offered install and an update.
        val state = when {
            pkg == null -> SuiteState.UNAVAILABLE
            // Not installed with no release, or with a release this SDK is too old for, cannot be
            // offered.
            name == null && (latest == null || Build.VERSION.SDK_INT < app.minSdk) -> SuiteState.UNAVAILABLE
            name == null -> SuiteState.NOT_INSTALLED
            latest != null && latest.versionCode > code && Build.VERSION.SDK_INT >= app.minSdk -> SuiteState.UPDATE
            source != null -> SuiteState.OTHER_SOURCE
            else -> SuiteState.INSTALLED
        }
        return SuiteRow(app, name, code, state, source)
    }

    fun rows(ctx: Context): List<SuiteRow> {
        // Reading tick subscribes the caller to bump(), so rows recompute after an install or
        // uninstall.
        tick // observed: a row must re-read installed state after an install
        return visible().map { app -> rowFor(ctx, app) }
    }

    /** Allowlisted catalogue entries, then this launcher tail-ordered last. */
    fun visible(): List<SuiteApp> {
        val allow = allow()
        val self = catalog.firstOrNull { it.id == SELF_ID }
            ?: SuiteApp(SELF_ID, "Keel", "This launcher", SELF_PKG, 0, null)
        // The order follows allow(). Ids missing from the catalogue are dropped, and a repeated id
        // yields a repeated row. This launcher is removed from its place and always appended last.
        return allow.mapNotNull { id -> catalog.firstOrNull { it.id == id } }
            .filterNot { it.id == SELF_ID } +
            self.copy(name = self.name.ifBlank { "Keel" })
    }

    /** Host resolves a name OR an opaque id ("keelkeyboard") to a catalogue entry. */
    fun find(q: String?): SuiteApp? {
        val s = q?.trim()?.lowercase().orEmpty()
        if (s.isEmpty()) return null
        val v = visible()
        // Precedence is exact id, then exact name, then a substring either way. For example, "open
        // keelvpn" contains the id "keelvpn".
        return v.firstOrNull { it.id == s }
            ?: v.firstOrNull { it.name.lowercase() == s }
            ?: v.firstOrNull { it.name.lowercase().contains(s) || s.contains(it.id) }
    }

    /** Open an installed app by package; [label] names it in the reply. */
    fun openPkg(ctx: Context, pkg: String, label: String): String {
        val i = ctx.packageManager.getLaunchIntentForPackage(pkg)
            ?: return "$label has no screen to open."
        val ok = Launch.go(ctx, i)
        return if (ok) "Opened $label." else "Could not open $label."
    }

    /** Fire the launch intent for an installed app. */
    fun open(ctx: Context, app: SuiteApp): String {
        val pkg = app.pkg ?: return "${app.name} has no package id in the catalogue."
        if (app.self) return "That is this app."
        val i = ctx.packageManager.getLaunchIntentForPackage(pkg)
            ?: return if (rowFor(ctx, app).installed) "${app.name} has no screen to open."
            else "${app.name} is not installed."
        val ok = Launch.go(ctx, i)
        return if (ok) "Opened ${app.name}." else "Could not open ${app.name}."
    }

    /** Delegates to SuiteInstaller. [interactive] false is the background-update
     *  path; [silentOnly] restricts it to silent installs. */
    suspend fun install(
        app: SuiteApp,
        interactive: Boolean = true,
        silentOnly: Boolean = false,
    ): SuiteResult = SuiteInstaller.install(app, interactive, silentOnly)

    /** The suite's state as text. */
    fun describe(ctx: Context): String {
        val rows = rows(ctx)
        val updates = rows.count { it.state == SuiteState.UPDATE }
        val sb = StringBuilder("My apps ($updates update(s) available). Shizuku silent installs: ")
            .append(if (Shizuku.ready(ctx)) "ready" else "off").append(".\n")
        for (row in rows) {
            val state = when (row.state) {
                SuiteState.NOT_INSTALLED -> "not installed"
                SuiteState.INSTALLED -> "installed, up to date"
                SuiteState.UPDATE -> "update available"
                SuiteState.OTHER_SOURCE -> "installed from another source (${row.source}), up to date"
                SuiteState.UNAVAILABLE -> if (row.app.pkg == null) "no package id" else "no compatible release"
            }
            sb.append("• ${row.app.id} | ${row.app.name}${if (row.app.self) " (this app)" else ""} | ")
            sb.append("${row.installedName?.let { "installed $it (${row.installedCode})" } ?: "not installed"} | ")
            sb.append("latest ${row.app.latest?.let { "${it.version} (${it.versionCode})" } ?: "none"} | $state\n")
        }
        val seen = rows.mapNotNull { it.app.pkg }.toSet()
        // Family apps already shown as catalogue rows are left out, so no package is listed twice.
        val discovered = FamilyApps.scan(ctx).first.filter { it.pkg !in seen }
        for (info in discovered) {
            val ver = runCatching { ctx.packageManager.getPackageInfo(info.pkg, 0).versionName }.getOrNull() ?: "?"
            sb.append("• ${info.pkg} | ${info.label} | installed $ver | ")
            sb.append("discovered on this phone (not in the catalogue; suite_open works with the package) | installed\n")
        }
        return sb.toString().trim()
    }

    fun looksLikePkg(s: String?): Boolean = s != null && PKG_RE.matches(s)

    /** Open the install-unknown-apps settings page for this app. */
    fun openInstallSettings(ctx: Context) {
        runCatching {
            ctx.startActivity(
                Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${ctx.packageName}"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }

    fun uninstall(ctx: Context, app: SuiteApp): String {
        val pkg = app.pkg ?: return "${app.name} has no package id in the catalogue."
        if (app.self) return "Keel cannot uninstall itself from here."
        // The hard lock is checked before installed state, so a locked phone gets the lock
        // message.
        if (Graph.store.hardBlocked()) return "Locked: the hard lock is on, so apps cannot be uninstalled."
        if (!rowFor(ctx, app).installed) return "${app.name} is not installed."
        val started = runCatching {
            ctx.startActivity(
                Intent(Intent.ACTION_DELETE, Uri.parse("package:$pkg"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
            true
        }.getOrDefault(false)
        // The log records only that the dialog opened; the user may still cancel it.
        if (started) Graph.store.logGuard("Suite: uninstall requested for ${app.name}")
        return if (started) "Asked Android to uninstall ${app.name}. Confirm the dialog on the phone."
        else "Could not open the uninstall dialog."
    }

    fun updatable(ctx: Context): List<SuiteRow> = rows(ctx).filter { it.state == SuiteState.UPDATE }

    /** Installs each pending update, stopping at the first that needs a permission. */
    suspend fun updateAll(ctx: Context, interactive: Boolean = true): String {
        // false sorts before true, so this launcher is updated after the others. The sort is
        // stable otherwise.
        val pending = updatable(ctx).sortedBy { it.app.self }
        if (pending.isEmpty()) return "Everything is up to date."
        val out = mutableListOf<String>()
        for (r in pending) {
            val res = install(r.app, interactive = interactive)
            out.add("${r.app.name}: ${res.message}")
            // Apps after one that needs a permission are not attempted and get no line in the
            // output.
            if (res.needsPermission) break
        }
        return out.joinToString("\n")
    }

}
