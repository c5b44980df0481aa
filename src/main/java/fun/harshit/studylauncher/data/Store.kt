/*
 * Holds the launcher's settings and small usage records in one private SharedPreferences file, and
 * keeps the auth token apart in an encrypted one. Most values are read once at construction into
 * Compose state properties with private setters. Each change method updates that state and writes
 * the same key back asynchronously with apply(). A hard-lock state gates many of these methods:
 * while hardBlocked() is true they refuse to loosen focus rules, and release only comes through a
 * key-checked, delayed window. Helpers near the end turn pref strings into lists and maps and
 * back, and the backup section exports or imports every pref outside a skip set.
 */
package `fun`.harshit.studylauncher.data

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Looper
import android.provider.Telephony
import android.telecom.TelecomManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import `fun`.harshit.core.ds.ThemeSync
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.LauncherEvents
import `fun`.harshit.studylauncher.LauncherSync
import `fun`.harshit.studylauncher.Place
import `fun`.harshit.studylauncher.ShizukuTheme
import org.json.JSONException
import org.json.JSONObject
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Built from a Context that serves the plain prefs at once and the encrypted prefs lazily. The
 * constructor also starts one background thread that reads the stored token.
 */
class Store(context: Context) {
    private val sp = context.getSharedPreferences("launcher", Context.MODE_PRIVATE)
    /** Lazy so the Keystore is only touched when a secret is first read or written. */
    private val secure by lazy { EncryptedSharedPreferences.create(context, "launcher_secure", MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM) }

    // The token is loaded from the encrypted prefs on a background thread;
    // the latch lets readers off the main thread wait for that load.
    private val tokenLock = Any()
    /**
     * Counted down by both the loader thread and updateToken. A second countdown does nothing, so
     * waiters are released by whichever of the two happens first.
     */
    private val tokenLatch = CountDownLatch(1)
    /**
     * Backed by Compose state, so UI that reads token recomposes when the load or an update lands.
     */
    private var tokenValue by mutableStateOf<String?>(null)
    /**
     * True until the first load or an updateToken call settles the value. The getter uses it to
     * decide whether to wait.
     */
    var tokenPending by mutableStateOf(true)
        private set

    init {
        Thread({
            // Any failure opening or reading the encrypted prefs counts as no token, and so does a
            // blank stored value.
            val saved = runCatching { secure.getString("token", null)?.takeIf { it.isNotBlank() } }.getOrNull()
            synchronized(tokenLock) {
                // If updateToken already ran while this read was in flight, its value is newer.
                // The loaded value is then dropped rather than written over it.
                if (tokenPending) {
                    tokenValue = saved
                    tokenPending = false
                }
            }
            // Runs after the state is set, so a released waiter sees the final value.
            tokenLatch.countDown()
        }, "store-token").start()
    }

    /** The stored auth token; off the main thread this waits up to 3 s for the initial load. */
    val token: String?
        get() {
            // The main thread never blocks here and may see null while the load runs. Other
            // threads wait at most 3 s. On timeout, or on an interrupt swallowed by runCatching,
            // they get whatever is current, which may be null.
            if (tokenPending && Looper.myLooper() != Looper.getMainLooper()) {
                runCatching { tokenLatch.await(3L, TimeUnit.SECONDS) }
            }
            return tokenValue
        }

    /** Sets the token in memory at once and writes it to the encrypted prefs in the background. */
    fun updateToken(v: String) {
        // Trimmed once. A blank result is held as null in memory but is still written, and the
        // loader's isNotBlank check turns it back into null on the next start.
        val t = v.trim()
        // Marks the load as settled under the same lock the loader uses, so a load that finishes
        // later cannot replace this value.
        synchronized(tokenLock) {
            tokenValue = t.ifBlank { null }
            tokenPending = false
        }
        tokenLatch.countDown()
        // The encrypted write runs on its own thread, so the first Keystore access through the
        // lazy secure prefs never blocks the caller. Failures are dropped, which leaves only the
        // in-memory value.
        Thread({
            runCatching { secure.edit().putString("token", t).apply() }
        }, "store-token-save").start()
    }

    /** Reads the token (and device id, if present) from the companion app's content provider.
     * Returns true if a token was obtained. */
    fun importTokenFromCompanion(context: Context): Boolean {
        // Tries the release package first, then the debug one. The first package that yields a
        // non-blank token wins and the rest are skipped.
        for (pkg in listOf("com.example.leetcodecompanion", "com.example.leetcodecompanion.debug")) {
            // An authority held by another package (the companion absent) is not asked.
            if (context.packageManager.resolveContentProvider("$pkg.token", 0)?.packageName != pkg) continue
            // Filled inside the query lambda as a side result, because the runCatching block
            // returns only the token.
            var dev: String? = null
            // A missing provider, a security refusal or any cursor error ends as null here, and
            // the loop moves on to the next package.
            val tok = runCatching {
                context.contentResolver.query(Uri.parse("content://$pkg.token/token"), null, null, null, null)?.use {
                    if (it.moveToFirst()) {
                        // The device id column is optional: getColumnIndex returns -1 when it is
                        // absent. The token itself is always read from column 0, whatever that
                        // column is named.
                        val i = it.getColumnIndex("deviceId")
                        dev = if (i >= 0) it.getString(i) else null
                        it.getString(0)
                    } else null
                }
            }.getOrNull()
            // A device id is kept even when the token in that row is blank.
            dev?.let { rememberDevice(it) }
            if (!tok.isNullOrBlank()) { updateToken(tok); return true }
        }
        return false
    }

    /**
     * Each property from here on is read from prefs once, at construction. Callers see the value
     * held in memory, and only the matching change method writes both memory and prefs.
     */
    var favorites by mutableStateOf(list("favorites"))
        private set
    var hidden by mutableStateOf(list("hidden").toSet())
        private set
    var distracting by mutableStateOf(list("distracting").toSet())
        private set
    var focusEnabled by mutableStateOf(sp.getBoolean("focusEnabled", false))
        private set
    var targetCount by mutableStateOf(sp.getInt("targetCount", 1))
        private set
    var requireDaily by mutableStateOf(sp.getBoolean("requireDaily", false))
        private set
    var focusStartHour by mutableStateOf(sp.getInt("focusStartHour", 6))
        private set
    var focusEndHour by mutableStateOf(sp.getInt("focusEndHour", 23))
        private set
    var passUntil by mutableStateOf(sp.getLong("passUntil", 0L))
        private set
    /**
     * Defaults to on. Together with hardEngaged and a stored key hash, it decides hardBlocked().
     */
    var hardLock by mutableStateOf(sp.getBoolean("hardLock", true))
        private set
    /**
     * Holds only the digest that newHardKey produces. Null means no key, which keeps hardBlocked()
     * false and makes requestRelease refuse.
     */
    var hardKeyHash by mutableStateOf(sp.getString("hardKeyHash", null))
        private set
    /**
     * releaseFrom and releaseUntil bound the half-open window that hardReleased() checks. Both
     * start at 0, so no window is open until requestRelease sets one.
     */
    var releaseFrom by mutableStateOf(sp.getLong("releaseFrom", 0L))
        private set
    var releaseUntil by mutableStateOf(sp.getLong("releaseUntil", 0L))
        private set
    // Initialised from prefs so a process restart during an engaged day
    // keeps the hard lock engaged. A change is persisted together with the
    // time it lasts until (end of focus hours or the session, whichever is later).
    @Volatile
    var hardEngaged: Boolean = sp.getBoolean("hardLastActive", false) &&
        System.currentTimeMillis() < sp.getLong("hardLastUntil", 0L)
        set(v) {
            // Only a real change is persisted, so setting the same value again causes no write.
            val changed = field != v
            field = v
            if (changed) {
                val now = System.currentTimeMillis()
                // Today at focusEndHour:00:00 in local time. Milliseconds keep their current
                // value.
                val cal = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, focusEndHour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
                // If that moment has passed, tomorrow's end is used. For example, with
                // focusEndHour 23, 14:00 gives 23:00 today and 23:30 gives 23:00 tomorrow.
                if (cal.timeInMillis <= now) cal.add(Calendar.DAY_OF_YEAR, 1)
                // Engaging lasts until the later of that focus end and sessionEndsAt. Disengaging
                // stores 0, which makes the carried state false at once.
                val until = if (v) maxOf(cal.timeInMillis, sessionEndsAt) else 0L
                sp.edit().putBoolean("hardLastActive", v).putLong("hardLastUntil", until).apply()
            }
        }
    /** Whether the persisted hard-lock state is still in force at [now]. */
    fun carriedEngaged(now: Long = System.currentTimeMillis()): Boolean =
        sp.getBoolean("hardLastActive", false) && now < sp.getLong("hardLastUntil", 0L)
    /**
     * Each entry is the millisecond timestamp of a pass or a limit bypass. Entries that do not
     * parse are dropped by toLongOrNull.
     */
    var overrides by mutableStateOf(
        sp.getString("overrides", "")!!.split(*charArrayOf()).mapNotNull { it.toLongOrNull() }
    )
        private set
    var hardBlock by mutableStateOf(sp.getBoolean("hardBlock", false))
        private set
    // Allowlist mode: only apps in `allowed` may be opened.
    var strict by mutableStateOf(sp.getBoolean("strict", false))
        private set
    var allowed by mutableStateOf(list("allowed").toSet())
        private set

    // Number of launches that were blocked.
    var blocks by mutableStateOf(sp.getInt("blocks", 0))
        private set
    /**
     * Increments in memory and saves on every call, so the count survives restarts.
     */
    fun recordBlock() { blocks += 1; sp.edit().putInt("blocks", blocks).apply() }

    /**
     * 0 means no session. sessionActive compares this value with the clock, so an expired session
     * needs no clearing.
     */
    var sessionEndsAt by mutableStateOf(sp.getLong("sessionEndsAt", 0L))
        private set
    var shieldNotifications by mutableStateOf(sp.getBoolean("shield", true))
        private set
    var deviceId by mutableStateOf(sp.getString("deviceId", null))
        private set
    /**
     * Also called by importTokenFromCompanion when the companion supplies an id.
     */
    fun rememberDevice(id: String) { deviceId = id; sp.edit().putString("deviceId", id).apply() }
    // Last handled command id.
    var lastCommandId by mutableStateOf(sp.getString("lastCommandId", null))
        private set
    fun rememberCommand(id: String) { lastCommandId = id; sp.edit().putString("lastCommandId", id).apply() }
    var sessionStartedAt by mutableStateOf(sp.getLong("sessionStartedAt", 0L))
        private set
    val sessionActive: Boolean
        get() = System.currentTimeMillis() < sessionEndsAt

    /**
     * minutes is multiplied by a Long, so the product cannot overflow Int: 90 minutes ends
     * 5,400,000 ms after the start. Both times are saved together, so a restart resumes the same
     * session.
     */
    fun beginSession(minutes: Int) {
        sessionStartedAt = System.currentTimeMillis()
        sessionEndsAt = sessionStartedAt + minutes * 60_000L
        sp.edit().putLong("sessionEndsAt", sessionEndsAt).putLong("sessionStartedAt", sessionStartedAt).apply()
    }

    fun endSession() {
        // While hard blocked, a running session cannot be cut short, but an expired one can still
        // be cleared. sessionStartedAt is left unchanged.
        if (hardBlocked() && sessionActive) return
        sessionEndsAt = 0L
        sp.edit().putLong("sessionEndsAt", 0L).apply()
    }

    var pomodoroLeft by mutableStateOf(sp.getInt("pomodoroLeft", 0))
        private set
    var pomodoroTotal by mutableStateOf(sp.getInt("pomodoroTotal", 0))
        private set
    var pomodoroWork by mutableStateOf(sp.getInt("pomodoroWork", 25))
        private set
    var pomodoroBreak by mutableStateOf(sp.getInt("pomodoroBreak", 5))
        private set
    fun setPomodoro(left: Int, work: Int, brk: Int, total: Int) {
        // left and total are stored as given. Work is clamped to 5..120 and break to 1..60, so a
        // work value of 200 becomes 120.
        pomodoroLeft = left; pomodoroWork = work.coerceIn(5, 120); pomodoroBreak = brk.coerceIn(1, 60); pomodoroTotal = total
        sp.edit().putInt("pomodoroLeft", left).putInt("pomodoroWork", pomodoroWork)
            .putInt("pomodoroBreak", pomodoroBreak).putInt("pomodoroTotal", total).apply()
    }
    /**
     * Keeps the current left and total and changes only the lengths, which still pass through the
     * clamps.
     */
    fun changePomodoro(work: Int, brk: Int) { setPomodoro(pomodoroLeft, work, brk, pomodoroTotal) }
    var breakEndsAt by mutableStateOf(sp.getLong("breakEndsAt", 0L))
        private set

    /**
     * Replaces any earlier break end. Multiplying minutes by a Long keeps the sum in Long range.
     */
    fun startBreak(minutes: Int) { breakEndsAt = System.currentTimeMillis() + minutes * 60_000L; sp.edit().putLong("breakEndsAt", breakEndsAt).apply() }
    fun clearBreak() { breakEndsAt = 0L; sp.edit().putLong("breakEndsAt", 0L).apply() }

    /**
     * Entries without ':' are dropped on load. The rest are day-to-minutes pairs that focusMap
     * parses.
     */
    var focusLog by mutableStateOf((sp.getString("focusLog", "") ?: "").split(*charArrayOf()).filter { ':' in it })
        private set   // "yyyy-MM-dd:min"
    /**
     * Fewer than six parts yields no mission. The two numeric parts fall back to 0 when they do
     * not parse.
     */
    var mission by mutableStateOf(
        sp.getString("mission", null)?.split(*charArrayOf())?.takeIf { it.size >= 6 }?.let {
            Mission(it[0], it[1], it[2], it[3].toIntOrNull() ?: 0, it[4].toIntOrNull() ?: 0, it[5])
        }
    )
        private set
    var missionLock by mutableStateOf(sp.getBoolean("missionLock", true))
        private set
    /**
     * Turning the lock off is refused while hard blocked. Turning it on always goes through.
     */
    fun changeMissionLock(v: Boolean) { if (!v && hardBlocked()) return; missionLock = v; sp.edit().putBoolean("missionLock", v).apply() }
    var briefingOn by mutableStateOf(sp.getBoolean("briefingOn", true))
        private set
    var briefingHour by mutableStateOf(sp.getInt("briefingHour", 8))
        private set
    var nudgeOn by mutableStateOf(sp.getBoolean("nudgeOn", true))
        private set
    var nudgeHour by mutableStateOf(sp.getInt("nudgeHour", 20))
        private set
    /**
     * A value that does not parse becomes 0, which tempLocked treats as already expired.
     */
    var tempLocks by mutableStateOf(
        (sp.getString("tempLocks", "") ?: "").split(*charArrayOf()).filter { '=' in it }.associate {
            it.substringBefore('=', it) to (it.substringAfter('=', it).toLongOrNull() ?: 0L)
        }
    )
        private set      // pkg to lock until (ms)
    var stakes by mutableStateOf(sp.getBoolean("stakes", false))
        private set
    var checkpoint by mutableStateOf(sp.getBoolean("checkpoint", false))
        private set
    var lastCheckpoint by mutableStateOf(sp.getLong("lastCheckpoint", 0L))
        private set
    fun markCheckpoint() { lastCheckpoint = System.currentTimeMillis(); sp.edit().putLong("lastCheckpoint", lastCheckpoint).apply() }
    var chargerWind by mutableStateOf(sp.getBoolean("chargerWind", false))
        private set
    var weeklyOn by mutableStateOf(sp.getBoolean("weeklyOn", true))
        private set
    var mindful by mutableStateOf(sp.getBoolean("mindful", false))
        private set
    var textMode by mutableStateOf(sp.getBoolean("textMode", false))
        private set
    var refereeName by mutableStateOf(sp.getString("referee", "") ?: "")
        private set
    fun changeTextMode(v: Boolean) { textMode = v; sp.edit().putBoolean("textMode", v).apply() }
    fun changeReferee(v: String) { refereeName = v.take(40); sp.edit().putString("referee", refereeName).apply() }
    fun changeCheckpoint(v: Boolean) { checkpoint = v; sp.edit().putBoolean("checkpoint", v).apply() }
    fun changeCharger(v: Boolean) { chargerWind = v; sp.edit().putBoolean("chargerWind", v).apply() }
    fun changeWeekly(v: Boolean) { weeklyOn = v; sp.edit().putBoolean("weeklyOn", v).apply() }
    fun changeMindful(v: Boolean) { mindful = v; sp.edit().putBoolean("mindful", v).apply() }
    fun changeStakes(v: Boolean) { stakes = v; sp.edit().putBoolean("stakes", v).apply() }
    /** Overrides used yesterday (local midnight to midnight), capped at three. */
    fun stakesExtra(): Int {
        // Stakes off adds nothing.
        if (!stakes) return 0
        // Local midnight today. The counted window is the 24 hours before it, so three overrides
        // yesterday and two today give 3, and five yesterday are capped to 3.
        val todayStart = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
        return overrides.count { it >= todayStart - 86_400_000L && it < todayStart }.coerceAtMost(3)
    }

    // Pause grace: pkg to the time its grace ends (ms), in memory only.
    private val grace = LinkedHashMap<String, Long>()
    var pauseWins by mutableStateOf(sp.getInt("pauseWins", 0))
        private set
    var pauseReasons by mutableStateOf((sp.getString("pauseReasons", "") ?: "").split(*charArrayOf()).filter { it.isNotBlank() })
        private set
    /**
     * Only entries with exactly two commas survive the load. That matches the day,minutes,flag
     * shape that addTree writes.
     */
    var garden by mutableStateOf(
        (sp.getString("garden", "") ?: "").split(*charArrayOf()).filter { it.count { c -> c == ',' } == 2 }
    )
        private set
    var pickupLog by mutableStateOf((sp.getString("pickupLog", "") ?: "").split(*charArrayOf()).filter { ':' in it })
        private set
    /**
     * The counts belong to the day stored in the openDay pref. recordOpen clears them when the day
     * changes, and readers check that day before using them.
     */
    var openCounts by mutableStateOf((sp.getString("openCounts", "") ?: "").split(*charArrayOf()).filter { '=' in it }.associate { it.substringBefore('=') to (it.substringAfter('=').toIntOrNull() ?: 0) })
        private set   // today's, pkg → opens
    var lockLayer by mutableStateOf(sp.getBoolean("lockLayer", false))
        private set
    fun changeLockLayer(v: Boolean) { lockLayer = v; sp.edit().putBoolean("lockLayer", v).apply() }
    var lockFriction by mutableStateOf(sp.getInt("lockFriction", 0))
        private set
    fun changeLockFriction(v: Int) { lockFriction = v.coerceIn(0, 30); sp.edit().putInt("lockFriction", lockFriction).apply() }
    /**
     * End time of a test lock set by startTestLock. This class only stores it.
     */
    var testLockUntil by mutableStateOf(sp.getLong("testLockUntil", 0L))
        private set
    var guardLog by mutableStateOf((sp.getString("guardLog", "") ?: "").split(*charArrayOf()).filter { it.isNotBlank() })
        private set
    var columns by mutableStateOf(sp.getInt("columns", 4))
        private set
    fun changeColumns(v: Int) { columns = v.coerceIn(3, 6); sp.edit().putInt("columns", columns).apply() }
    var recents by mutableStateOf(list("recents"))
        private set
    var iconSize by mutableStateOf(sp.getInt("iconSize", 52))
        private set
    fun changeIconSize(v: Int) { iconSize = v.coerceIn(36, 76); sp.edit().putInt("iconSize", iconSize).apply() }
    var showLabels by mutableStateOf(sp.getBoolean("showLabels", true))
        private set
    var iconShape by mutableStateOf(sp.getInt("iconShape", 0))
        private set
    /**
     * mod keeps any input in 0..3, negatives included: -1 becomes 3 and 5 becomes 1.
     */
    fun changeIconShape(v: Int) { iconShape = v.mod(4); sp.edit().putInt("iconShape", iconShape).apply() }
    var drawerSort by mutableStateOf(sp.getInt("drawerSort", 0))
        private set
    /**
     * Likewise, any input ends as 0 or 1.
     */
    fun changeDrawerSort(v: Int) { drawerSort = v.mod(2); sp.edit().putInt("drawerSort", drawerSort).apply() }
    var accent by mutableStateOf(sp.getInt("accent", 0))
        private set
    /**
     * Clamped to 0..5 and saved before the theme hook is told. An exception from the hook is
     * swallowed, so the setting still sticks.
     */
    fun changeAccent(v: Int) {
        accent = v.coerceIn(0, 5)
        sp.edit().putInt("accent", accent).apply()
        runCatching { ShizukuTheme.onThemeChanged() }
    }
    var auroraOn by mutableStateOf(sp.getBoolean("auroraOn", true))
        private set
    fun changeAurora(v: Boolean) { auroraOn = v; sp.edit().putBoolean("auroraOn", v).apply() }
    var showBadges by mutableStateOf(sp.getBoolean("showBadges", true))
        private set
    fun changeShowBadges(v: Boolean) { showBadges = v; sp.edit().putBoolean("showBadges", v).apply() }
    var suggestionsOn by mutableStateOf(sp.getBoolean("suggestionsOn", true))
        private set
    fun changeSuggestions(v: Boolean) { suggestionsOn = v; sp.edit().putBoolean("suggestionsOn", v).apply() }
    var quickOn by mutableStateOf(sp.getBoolean("quickOn", true))
        private set
    fun changeQuick(v: Boolean) { quickOn = v; sp.edit().putBoolean("quickOn", v).apply() }
    // Wallpaper darkening overlay, 0..100.
    var wallpaperDim by mutableStateOf(sp.getInt("wallpaperDim", 100))
        private set
    fun changeWallpaperDim(v: Int) { wallpaperDim = v.coerceIn(0, 100); sp.edit().putInt("wallpaperDim", wallpaperDim).apply() }
    var gestDouble by mutableStateOf(sp.getString("gestDouble", "none") ?: "none")
        private set
    var gestDown by mutableStateOf(sp.getString("gestDown", "search") ?: "search")
        private set
    var gestLong by mutableStateOf(sp.getString("gestLong", "menu") ?: "menu")
        private set
    fun changeGesture(which: String, v: String) {
        when (which) { "double" -> gestDouble = v; "down" -> gestDown = v; else -> gestLong = v }
        // The key is "gest" plus which with its first letter upper-cased. So "double" writes
        // gestDouble and "down" writes gestDown, the keys read above. Any other which sets
        // gestLong in memory.
        sp.edit().putString("gest${which.replaceFirstChar { it.uppercase() }}", v).apply()
    }
    // Custom labels: pkg → name.
    var customLabels by mutableStateOf(
        (sp.getString("labels", "") ?: "").split(*charArrayOf()).filter { '→' in it }.associate { it.substringBefore('→') to it.substringAfter('→') }
    )
        private set
    fun renameApp(pkg: String, name: String) {
        // A blank name removes the label. Otherwise the name is trimmed and cut to 30 characters.
        customLabels = if (name.isBlank()) customLabels - pkg else customLabels + (pkg to name.trim().take(30))
        sp.edit().putString("labels", customLabels.entries.joinToString("") { "${it.key}" + "" + "${it.value}" }).apply()
    }
    // User folders in the drawer: name -> member packages.
    var folders by mutableStateOf(
        (sp.getString("folders", "") ?: "").split(*charArrayOf()).filter { '=' in it }.associate { line ->
            val k = line.substringBefore('='); k to line.substringAfter('=').split(',').filter { it.isNotBlank() }.toSet()
        }
    )
        private set
    /**
     * Scans every folder's set, so a package that sits in two folders returns both names.
     */
    fun foldersOf(pkg: String): Set<String> = folders.filterValues { pkg in it }.keys
    fun toggleInFolder(folder: String, pkg: String) {
        // The name is trimmed, cut to 20 characters, and has '=' and '¦' replaced by spaces. A
        // name that is blank after this is ignored.
        val name = folder.trim().take(20).replace('=', ' ').replace('¦', ' ')
        if (name.isBlank()) return
        val members = folders[name] ?: emptySet()
        // Toggles membership. Adding a package under a new name creates that folder.
        folders = folders + (name to if (pkg in members) members - pkg else members + pkg)
        // Empty folders are dropped here, so removing the last app deletes its folder.
        folders = folders.filterValues { it.isNotEmpty() }
        saveFolders()
    }
    private fun saveFolders() = sp.edit().putString("folders", folders.entries.filter { it.value.isNotEmpty() }.joinToString("") { "${it.key}=${it.value.joinToString(",")}" }).apply()
    var openLimits by mutableStateOf(intMap("openLimits"))
        private set
    // pkg to the time a passed open limit stays bypassed (ms), in memory only.
    private val limitBypass = LinkedHashMap<String, Long>()
    // "pkg@hour" -> launches in that hour of the day.
    private var hourCounts: MutableMap<String, Int> = intMap("hourCounts").toMutableMap()
    var vaultHash by mutableStateOf(sp.getString("vaultHash", "") ?: "")
        private set
    /**
     * A blank pin clears the vault. Otherwise only the prefixed SHA-256 digest from hash() is
     * kept.
     */
    fun setVaultPin(pin: String) { vaultHash = if (pin.isBlank()) "" else hash(pin); sp.edit().putString("vaultHash", vaultHash).apply() }
    /**
     * An empty hash means no PIN is set, so any input passes.
     */
    fun checkVaultPin(pin: String): Boolean = vaultHash.isEmpty() || hash(pin) == vaultHash
    var weatherCity by mutableStateOf(sp.getString("weatherCity", "") ?: "")
        private set
    var weatherLat by mutableStateOf(sp.getString("weatherLat", null)?.toDoubleOrNull())
        private set
    var weatherLon by mutableStateOf(sp.getString("weatherLon", null)?.toDoubleOrNull())
        private set
    fun setWeatherPlace(city: String, lat: Double?, lon: Double?) {
        weatherCity = city; weatherLat = lat; weatherLon = lon
        // Null coordinates remove those keys, and the loader then reads them back as null.
        sp.edit().putString("weatherCity", city).putString("weatherLat", lat?.toString()).putString("weatherLon", lon?.toString()).apply()
    }
    var agendaOn by mutableStateOf(sp.getBoolean("agendaOn", false))
        private set
    fun changeAgenda(v: Boolean) { agendaOn = v; sp.edit().putBoolean("agendaOn", v).apply() }
    var widgetIds by mutableStateOf(list("widgetIds").mapNotNull { it.toIntOrNull() })
        private set
    /**
     * Adding appends even if the id is already present. Removing drops only the first match.
     */
    fun addWidgetId(id: Int) { widgetIds = widgetIds + id; save("widgetIds", widgetIds.map { it.toString() }) }
    fun removeWidgetId(id: Int) { widgetIds = widgetIds - id; save("widgetIds", widgetIds.map { it.toString() }) }
    var routinesJson by mutableStateOf(sp.getString("routines", "[]") ?: "[]")
        private set
    fun saveRoutines(json: String) { routinesJson = json; sp.edit().putString("routines", json).apply() }
    var placesRaw by mutableStateOf(sp.getString("places", "") ?: "")
        private set
    var placesInside by mutableStateOf(list("placesInside").toSet())
        private set
    fun changePlacesInside(set: Set<String>) { placesInside = set; save("placesInside", set) }
    fun savePlaces(list: List<Place>) {
        // Each place becomes name;lat;lon;radius, and places are joined with '|'.
        placesRaw = list.joinToString("|") { "${it.name};${it.lat};${it.lon};${it.radius}" }
        sp.edit().putString("places", placesRaw).apply()
    }
    var transitions by mutableStateOf(intMap("transitions"))
        private set   // "A>B" -> count

    fun recordTransition(from: String, to: String) {
        val k = "$from>$to"
        // Counts the step from one app to the next under the key from>to.
        var t = transitions + (k to ((transitions[k] ?: 0) + 1))
        // Above 300 keys, only the 200 highest counts are kept, so rare pairs are forgotten.
        if (t.size > 300) t = t.entries.sortedByDescending { it.value }.take(200).associate { it.key to it.value }
        transitions = t
        saveIntMap("transitions", transitions)
    }

    fun forgetTransition(from: String, to: String) {
        // Removes the pair entirely rather than lowering its count.
        transitions = transitions - "$from>$to"
        saveIntMap("transitions", transitions)
    }

    // ---- Modes ----
    var modesJson by mutableStateOf(sp.getString("modes", "") ?: "")
        private set
    fun saveModes(json: String) { modesJson = json; sp.edit().putString("modes", json).apply() }
    var activeMode by mutableStateOf(sp.getString("activeMode", "") ?: "")
        private set
    var activeModeEnds by mutableStateOf(sp.getLong("activeModeEnds", 0L))
        private set
    var activeModeApps by mutableStateOf(list("activeModeApps"))
        private set
    /**
     * The app list is written through save(), and the name and end time go in a second edit, so
     * these are two separate apply() calls.
     */
    fun setActiveMode(name: String, ends: Long, apps: List<String>) {
        activeMode = name; activeModeEnds = ends; activeModeApps = apps
        save("activeModeApps", apps)
        sp.edit().putString("activeMode", name).putLong("activeModeEnds", ends).apply()
    }

    // ---- Time limits: minutes per day, per app. ----
    var timeLimits by mutableStateOf(intMap("timeLimits"))
        private set
    fun setTimeLimit(pkg: String, minutes: Int) {
        // Refused in both directions while hard blocked. Minutes of 0 or less remove the app's
        // limit.
        if (hardBlocked()) return
        timeLimits = if (minutes <= 0) timeLimits - pkg else timeLimits + (pkg to minutes)
        saveIntMap("timeLimits", timeLimits)
    }
    // Limit id -> day it last fired.
    private var timeFiredMap: MutableMap<String, String> =
        (sp.getString("timeFired", "") ?: "").split(*charArrayOf()).filter { '=' in it }.associate {
            it.substringBefore('=') to it.substringAfter('=')
        }.toMutableMap()
    /**
     * True only when the stored day equals today's local day key, so each limit id fires at most
     * once per day.
     */
    fun timeFiredToday(id: String) = timeFiredMap[id] == dayKey(System.currentTimeMillis())
    /**
     * Stores today's day for the id and rewrites the whole map. Older days are replaced, not
     * accumulated.
     */
    fun markTimeFired(id: String) { timeFiredMap[id] = dayKey(System.currentTimeMillis()); sp.edit().putString("timeFired", timeFiredMap.entries.joinToString("|") { "${it.key}=${it.value}" }).apply() }

    var todos by mutableStateOf(list("todos"))
        private set
    var minimalHome by mutableStateOf(sp.getBoolean("minimalHome", false))
        private set
    fun changeMinimal(v: Boolean) { minimalHome = v; sp.edit().putBoolean("minimalHome", v).apply() }
    var swipeLeft by mutableStateOf(sp.getString("swipeLeft", "") ?: "")
        private set
    var swipeRight by mutableStateOf(sp.getString("swipeRight", "") ?: "")
        private set
    fun changeSwipe(left: Boolean, pkg: String) {
        if (left) swipeLeft = pkg else swipeRight = pkg
        sp.edit().putString(if (left) "swipeLeft" else "swipeRight", pkg).apply()
    }
    var screenAgent by mutableStateOf(sp.getBoolean("screenAgent", false))
        private set
    var phoneBrain by mutableStateOf(sp.getBoolean("phoneBrain", false))
        private set
    var brainModel by mutableStateOf(sp.getString("brainModel", "") ?: "")
        private set
    fun changeScreenAgent(v: Boolean) { screenAgent = v; sp.edit().putBoolean("screenAgent", v).apply() }
    fun changePhoneBrain(v: Boolean) { phoneBrain = v; sp.edit().putBoolean("phoneBrain", v).apply() }
    fun changeBrainModel(v: String) { brainModel = v; sp.edit().putString("brainModel", v).apply() }
    // Bumped on every habit toggle so observers see the change.
    var habitVersion by mutableIntStateOf(0)
        private set
    var habits by mutableStateOf(list("habits"))
        private set
    // Entries "habit@yyyy-MM-dd" for days a habit was done.
    private var habitDone: MutableSet<String> =
        (sp.getString("habitDone", "") ?: "").split(*charArrayOf()).filter { it.isNotBlank() }.toMutableSet()
    var water by mutableStateOf(intMap("water"))
        private set
    var waterGoal by mutableStateOf(sp.getInt("waterGoal", 2500))
        private set
    var moods by mutableStateOf(intMap("moods"))
        private set
    var journal by mutableStateOf((sp.getString("journal", "") ?: "").split(*charArrayOf()).filter { '→' in it })
        private set
    var countdowns by mutableStateOf(list("countdowns"))
        private set
    var callAlerts by mutableStateOf(sp.getBoolean("callAlerts", true))
        private set
    fun changeCallAlerts(v: Boolean) { callAlerts = v; sp.edit().putBoolean("callAlerts", v).apply() }
    var callRing by mutableStateOf(sp.getBoolean("callRing", false))
        private set
    fun changeCallRing(v: Boolean) { callRing = v; sp.edit().putBoolean("callRing", v).apply() }
    var sidePanel by mutableStateOf(sp.getBoolean("sidePanel", false))
        private set
    fun changeSidePanel(v: Boolean) { sidePanel = v; sp.edit().putBoolean("sidePanel", v).apply() }
    var panelY by mutableStateOf(sp.getInt("panelY", 700))
        private set
    fun changePanelY(v: Int) { panelY = v; sp.edit().putInt("panelY", v).apply() }
    var smartActions by mutableStateOf(sp.getBoolean("smartActions", true))
        private set
    fun changeSmartActions(v: Boolean) { smartActions = v; sp.edit().putBoolean("smartActions", v).apply() }
    var keepNotifLog by mutableStateOf(sp.getBoolean("keepNotifLog", true))
        private set
    fun changeKeepNotifLog(v: Boolean) { keepNotifLog = v; sp.edit().putBoolean("keepNotifLog", v).apply() }
    var contestAlerts by mutableStateOf(sp.getBoolean("contestAlerts", true))
        private set
    fun changeContestAlerts(v: Boolean) { contestAlerts = v; sp.edit().putBoolean("contestAlerts", v).apply() }
    var panelButtonsRaw by mutableStateOf(
        (sp.getString("panelButtons", "") ?: "").split(*charArrayOf()).filter { it.count { c -> c == '¦' } == 2 }
    )
        private set
    /**
     * Splits each raw entry into pkg, label and command. The load kept only entries with exactly
     * two '¦' marks.
     */
    fun panelButtons(): List<Triple<String, String, String>> = panelButtonsRaw.map { s -> s.split(*charArrayOf()).let { Triple(it[0], it[1], it[2]) } }
    fun addPanelButton(pkg: String, label: String, command: String) {
        // Replaces '•' and '¦' with spaces, trims, and limits each part to 80 characters.
        val sanitizePanelPart = { s: String -> s.replace('•', ' ').replace('¦', ' ').trim().take(80) }
        // The blank check runs on the raw label and command, before they are sanitised.
        if (label.isBlank() || command.isBlank()) return
        panelButtonsRaw = panelButtonsRaw + (sanitizePanelPart(pkg) + "" + sanitizePanelPart(label) + "" + sanitizePanelPart(command))
        sp.edit().putString("panelButtons", panelButtonsRaw.joinToString("")).apply()
    }
    fun removePanelButton(i: Int) {
        // An index out of range removes nothing.
        panelButtonsRaw = panelButtonsRaw.filterIndexed { j, _ -> j != i }
        sp.edit().putString("panelButtons", panelButtonsRaw.joinToString("")).apply()
    }

    var examSync by mutableStateOf(sp.getBoolean("examSync", true))
        private set
    fun changeExamSync(v: Boolean) { examSync = v; sp.edit().putBoolean("examSync", v).apply() }
    var serverTts by mutableStateOf(sp.getBoolean("serverTts", true))
        private set
    fun changeServerTts(v: Boolean) { serverTts = v; sp.edit().putBoolean("serverTts", v).apply() }
    var ttsVoice by mutableStateOf(sp.getString("ttsVoice", "") ?: "")
        private set
    fun changeTtsVoice(v: String) { ttsVoice = v; sp.edit().putString("ttsVoice", v).apply() }
    var ttsRate by mutableStateOf(sp.getInt("", 100))
        private set
    fun changeTtsRate(v: Int) { ttsRate = v.coerceIn(60, 170); sp.edit().putInt("", ttsRate).apply() }
    /**
     * The starting value comes from AiProviderMigration.migrate on the plain prefs. Later changes
     * are clamped to 1..4.
     */
    var aiProvider by mutableStateOf(AiProviderMigration.migrate(sp))
        private set
    fun changeAiProvider(v: Int) { aiProvider = v.coerceIn(1, 4); sp.edit().putInt("aiProvider", aiProvider).apply() }

    var localLlmUrl by mutableStateOf(sp.getString("localLlmUrl", "http://127.0.0.1:8080") ?: "http://127.0.0.1:8080")
        private set
    /**
     * Trimmed first. A blank value falls back to the loopback default rather than being stored
     * empty.
     */
    fun changeLocalLlmUrl(v: String) { val t = v.trim(); localLlmUrl = if (t.isBlank()) "http://127.0.0.1:8080" else t; sp.edit().putString("localLlmUrl", localLlmUrl).apply() }
    var brainSession by mutableStateOf(sp.getString("brainSession", "") ?: "")
        private set
    fun changeBrainSession(v: String) { brainSession = v; sp.edit().putString("brainSession", v).apply() }
    /**
     * The fixed pair of packages is the default only while the key has never been written. Once it
     * is saved, even as an empty set, the stored list is used.
     */
    var banned by mutableStateOf(
        if (sp.contains("banned")) list("banned").toSet()
        else setOf("com.samsung.android.spay", "com.samsung.android.spaymini")
    )
        private set
    // pkg -> time of the last launch made through the launcher.
    val deliberateLaunch: MutableMap<String, Long> = LinkedHashMap()
    /**
     * Same pattern: until the first toggle, the "suggested" and "quick" parts start hidden.
     */
    var hiddenParts by mutableStateOf(
        if (sp.contains("hiddenParts")) list("hiddenParts").toSet() else setOf("suggested", "quick")
    )
        private set
    var glass by mutableStateOf(sp.getInt("glass", 72))
        private set
    fun changeGlass(v: Int) {
        glass = v.coerceIn(20, 100); sp.edit().putInt("glass", glass).apply()
        // Observers elsewhere are told through ThemeSync with the app context. A failure there
        // does not undo the saved value.
        runCatching { ThemeSync.notifyChanged(Graph.app) }
    }
    // Clock look on the home page, 0..2.
    var clockStyle by mutableStateOf(sp.getInt("clockStyle", 0))
        private set
    fun changeClockStyle(v: Int) { clockStyle = v.coerceIn(0, 2); sp.edit().putInt("clockStyle", clockStyle).apply() }
    var themedIcons by mutableStateOf(sp.getBoolean("themedIcons", false))
        private set
    fun changeThemedIcons(v: Boolean) { themedIcons = v; sp.edit().putBoolean("themedIcons", v).apply() }
    var widgetStack by mutableStateOf(sp.getBoolean("widgetStack", false))
        private set
    fun changeWidgetStack(v: Boolean) { widgetStack = v; sp.edit().putBoolean("widgetStack", v).apply() }
    var haptics by mutableStateOf(sp.getBoolean("haptics", true))
        private set
    fun changeHaptics(v: Boolean) { haptics = v; sp.edit().putBoolean("haptics", v).apply() }
    var oneHanded by mutableStateOf(sp.getBoolean("oneHanded", false))
        private set
    fun changeOneHanded(v: Boolean) { oneHanded = v; sp.edit().putBoolean("oneHanded", v).apply() }
    var phoneBudgetMin by mutableStateOf(sp.getInt("phoneBudgetMin", 0))
        private set
    fun changeBudget(v: Int) {
        // Capped at 16 hours, which is 960 minutes; 0 is allowed.
        phoneBudgetMin = v.coerceIn(0, 16 * 60)
        sp.edit().putInt("phoneBudgetMin", phoneBudgetMin).apply()
    }
    /**
     * Entries must hold exactly two '¦' marks to survive the load. habitLinks relies on that when
     * it reads three parts.
     */
    private var habitLinksRaw by mutableStateOf(
        (sp.getString("habitLinks", "") ?: "").split(*charArrayOf()).filter { it.count { c -> c == '¦' } == 2 }
    )

    // ---- Backup / restore of every setting, as text. ----
    /** Keys left out of export and import. */
    private val backupSkip = setOf(
        "screenAgent","phoneBrain","brainModel","brainSession",
        "sidePanel","serverStt","serverTts","localLlmUrl","aiProvider","","token","authToken","hardReleaseCode","releaseCodeHash","deviceId",
        "lastCommandId","sessionEndsAt","sessionStartedAt","passUntil","releaseUntil","releaseFrom","hardKeyHash","keyFails","keyBanUntil",
        "overrides","guardLog","testLockUntil","breakEndsAt","tempLocks","pomodoroLeft","pomodoroTotal","focusLog","garden","pickupLog",
        "openCounts","openDay","pauseReasons","lastCheckpoint","hardLastActive","hardLastUntil","hardLock","hardBlock","strict","focusEnabled",
        "requireDaily","missionLock","mission","distracting","banned","allowed","lockLayer","lockFriction","mindful",
        "stakes","checkpoint","shield","targetCount","phoneBudgetMin","referee","openLimits","timeLimits",
    )

    /**
     * Writes every pref whose key is outside backupSkip and whose value is not null. JSONObject
     * takes each value as its stored type.
     */
    fun exportSettings(): String = JSONObject().apply {
        sp.all.forEach { (k, v) -> if (k !in backupSkip && v != null) put(k, v) }
    }.toString()

    /** Dry-run of importSettings: how many settings would be written. No
     * side effects. */
    @Throws(JSONException::class)
    fun previewImport(text: String): Int = importable(text).size

    /**
     * Shared by preview and import. Both therefore refuse while hard blocked, throwing
     * IllegalStateException before any parsing.
     */
    @Throws(JSONException::class)
    private fun importable(text: String): Map<String, Any> {
        if (hardBlocked()) throw IllegalStateException("hard lock")
        // Malformed text throws JSONException here, before anything is written.
        val obj = JSONObject(text)
        val current = sp.all
        val out = mutableMapOf<String, Any>()
        for (key in obj.keys()) {
            if (key in backupSkip) continue
            val value = obj.opt(key) ?: continue
            // PrefTypes.convert receives the key, the JSON value and the current stored value. A
            // null result drops the key, so entries it cannot convert are left out of both the
            // count and the write.
            out[key] = PrefTypes.convert(key, value, current[key]) ?: continue
        }
        return out
    }

    @Throws(JSONException::class)
    fun importSettings(text: String): Int {
        val valid = importable(text)
        // All values go into one editor, and commit() writes them synchronously before the count
        // is returned.
        sp.edit().apply {
            valid.forEach { (k, v) ->
                when (v) {
                    is Boolean -> putBoolean(k, v); is Int -> putInt(k, v); is Long -> putLong(k, v)
                    is Float -> putFloat(k, v); is String -> putString(k, v)
                }
            }
        }.commit()
        // The count is the size of the converted map. Only prefs are written; the state properties
        // above keep their loaded values until a new Store reads them.
        return valid.size
    }

    /**
     * Returns the given keys that are not in backupSkip, in input order.
     */
    fun backupGaps(ownerKeys: Collection<String>): List<String> = ownerKeys.filter { it !in backupSkip }

    // ---- Helpers ----
    private fun dayKey(ms: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(ms))

    /**
     * Counts back n local calendar days, so dayKeyAgo(0) is today and dayKeyAgo(1) is yesterday.
     */
    fun dayKeyAgo(n: Int): String {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, -n)
        return dayKey(cal.timeInMillis)
    }

    /**
     * A missing key reads as an empty string. Blank pieces are dropped, so an empty pref yields an
     * empty list.
     */
    private fun list(key: String): List<String> =
        (sp.getString(key, "") ?: "").split(*charArrayOf()).filter { it.isNotBlank() }

    /**
     * Entries without '=' are skipped, and a value that is not an integer becomes 0.
     */
    private fun intMap(key: String): Map<String, Int> =
        (sp.getString(key, "") ?: "").split(*charArrayOf()).filter { '=' in it }.associate {
            it.substringBefore('=', it) to (it.substringAfter('=', it).toIntOrNull() ?: 0)
        }

    /**
     * Joins with '|' and writes asynchronously with apply().
     */
    private fun save(key: String, v: Collection<String>) {
        sp.edit().putString(key, v.joinToString("|")).apply()
    }

    private fun saveIntMap(key: String, m: Map<String, Int>) {
        sp.edit().putString(key, m.entries.joinToString("|") { "${it.key}=${it.value}" }).apply()
    }

    /**
     * Expired locks are left out of what is written, although the in-memory map keeps them until
     * it is next reassigned. tempLocked ignores them anyway.
     */
    private fun saveTemp() {
        sp.edit().putString("tempLocks", tempLocks.entries.filter { it.value > System.currentTimeMillis() }.joinToString("|") { "${it.key}=${it.value}" }).apply()
    }

    /**
     * SHA-256 over the fixed prefix plus the pin. Each digest byte is formatted and the results
     * are joined.
     */
    private fun hash(pin: String): String =
        MessageDigest.getInstance("SHA-256").digest("studyhome:$pin".toByteArray()).joinToString("") { "".format(it) }

    /**
     * The same digest without the prefix, used for the release key.
     */
    private fun sha(t: String): String =
        MessageDigest.getInstance("SHA-256").digest(t.toByteArray()).joinToString("") { "".format(it) }

    // ---- Focus ----
    private fun focusMap(): Map<String, Int> =
        focusLog.associate { it.substringBefore(':', it) to (it.substringAfter(':', it).toIntOrNull() ?: 0) }

    /**
     * Amounts of zero or less are ignored.
     */
    fun addFocusMinutes(min: Int) {
        if (min <= 0) return
        val m = focusMap().toMutableMap()
        val d = dayKey(System.currentTimeMillis())
        m[d] = (m[d] ?: 0) + min
        // Day keys sort as text in date order, so takeLast(120) keeps the 120 most recent days
        // that have entries.
        focusLog = m.entries.sortedBy { it.key }.takeLast(120).map { "${it.key}:${it.value}" }
        sp.edit().putString("focusLog", focusLog.joinToString("|")).apply()
    }

    /**
     * Oldest first: for n = 3 the list is two days ago, yesterday, today. Days with no entry give
     * 0.
     */
    fun focusMinutesLastDays(n: Int): List<Int> {
        val m = focusMap()
        return (n - 1 downTo 0).map { d ->
            val cal = Calendar.getInstance()
            cal.add(Calendar.DAY_OF_YEAR, -d)
            m[dayKey(cal.timeInMillis)] ?: 0
        }
    }

    /**
     * Adds the whole minutes of a running session, which are not yet logged. For example, 30
     * logged minutes and a session started 12.5 min ago give 42.
     */
    fun focusMinutesToday(): Int =
        focusMinutesLastDays(1).last() + if (sessionActive) ((System.currentTimeMillis() - sessionStartedAt) / 60_000L).toInt() else 0

    /**
     * Sums every logged day, so the total spans at most the 120 days kept.
     */
    fun focusTotalMinutes(): Int = focusLog.sumOf { it.substringAfter(':', it).toIntOrNull() ?: 0 }

    fun changeFocusEnabled(v: Boolean) {
        // Like the other loosening toggles, switching off is refused while hard blocked, and
        // switching on always works.
        if (!v && hardBlocked()) return
        focusEnabled = v
        sp.edit().putBoolean("focusEnabled", v).apply()
    }

    fun changeRequireDaily(v: Boolean) {
        if (!v && hardBlocked()) return
        requireDaily = v
        sp.edit().putBoolean("requireDaily", v).apply()
    }

    fun setTarget(v: Int) {
        // Refused while hard blocked. Otherwise the value is clamped to 1..20.
        if (hardBlocked()) return
        targetCount = v.coerceIn(1, 20)
        sp.edit().putInt("targetCount", targetCount).apply()
    }

    fun setFocusHours(start: Int, end: Int) {
        if (hardBlocked()) return
        // mod 24 maps any hour into range: -1 becomes 23 and 24 becomes 0.
        focusStartHour = start.mod(24)
        focusEndHour = end.mod(24)
        sp.edit().putInt("focusStartHour", focusStartHour).putInt("focusEndHour", focusEndHour).apply()
    }

    fun inFocusHours(now: Calendar = Calendar.getInstance()): Boolean {
        val h = now.get(Calendar.HOUR_OF_DAY)
        return when {
            // Equal start and end mean all day. With 6..23, hour 22 is inside and 23 is not. With
            // 22..6 the range wraps, so 2 is inside and 12 is not.
            focusStartHour == focusEndHour -> true
            focusStartHour < focusEndHour -> h >= focusStartHour && h < focusEndHour
            else -> h >= focusStartHour || h < focusEndHour
        }
    }

    // ---- Hard lock ----
    fun hardBlocked(): Boolean = hardLock && hardEngaged && hardKeyHash != null

    /**
     * Half-open window: true from releaseFrom up to, but not including, releaseUntil. With both at
     * 0 it is always false.
     */
    fun hardReleased(now: Long = System.currentTimeMillis()): Boolean = now >= releaseFrom && now < releaseUntil

    fun changeHardLock(v: Boolean) {
        if (!v && hardBlocked()) return
        hardLock = v
        sp.edit().putBoolean("hardLock", v).apply()
    }

    fun changeHardBlock(v: Boolean) {
        if (!v && hardBlocked()) return
        hardBlock = v
        sp.edit().putBoolean("hardBlock", v).apply()
    }

    fun changeStrict(v: Boolean, context: Context) {
        // Refused in both directions while hard blocked. Turning strict on with an empty allowlist
        // seeds one; otherwise no app would be allowed.
        if (hardBlocked()) return
        strict = v
        sp.edit().putBoolean("strict", v).apply()
        if (v && allowed.isEmpty()) seedAllowlist(context)
    }

    /** Creates a new 4-digit release key, stores its hash and returns the key once. */
    fun newHardKey(): String? {
        // No new key is made while hard blocked, so the key cannot be swapped under an engaged
        // lock.
        if (hardBlocked()) return null
        // SecureRandom picks a value from 0 to 9999. Only its digest is stored, and the plain key
        // is returned just this once.
        val key = "".format(SecureRandom().nextInt(10000))
        hardKeyHash = sha(key)
        sp.edit().putString("hardKeyHash", hardKeyHash).apply()
        return key
    }

    fun requestRelease(code: String, minutes: Int): String {
        val now = System.currentTimeMillis()
        // With no key there is nothing to check against, so release is refused outright.
        if (hardKeyHash == null) {
            return "No release key is set on the phone, so it cannot be released. It opens when the goals are done."
        }
        // While a ban is in force, every code, right or wrong, is rejected without being counted.
        if (now < sp.getLong("keyBanUntil", 0L)) {
            return "Too many wrong codes. Release is disabled for a day."
        }
        if (sha(code) != hardKeyHash) {
            // Five wrong codes in a row lock release out for a day.
            val fails = sp.getInt("keyFails", 0) + 1
            // The fifth wrong code in a row resets the counter to 0 and sets a ban 24 hours ahead.
            // Earlier wrong codes just increment it.
            sp.edit().putInt("keyFails", if (fails < 5) fails else 0)
                .putLong("keyBanUntil", if (fails >= 5) now + 86_400_000L else 0L).apply()
            return "Wrong code."
        }
        // A right code clears the fail count before the scheduling checks.
        sp.edit().putInt("keyFails", 0).apply()
        // A pending window is not moved. The minutes are rounded up: with 90 s left it reports 1 +
        // 1 = 2 min.
        if (releaseFrom > now) {
            return "Release already scheduled, opens in ${(releaseFrom - now) / 60000 + 1L} min."
        }
        val mins = minutes.coerceIn(5, 720)
        // The window opens 20 minutes (1,200,000 ms) after the request and lasts the minutes
        // clamped to 5..720, so 1000 becomes 720. A request made while a window is already open
        // replaces it.
        releaseFrom = now + 1_200_000L
        releaseUntil = releaseFrom + mins * 60_000L
        sp.edit().putLong("releaseFrom", releaseFrom).putLong("releaseUntil", releaseUntil).apply()
        return "Release accepted. The lock opens in 20 min and closes again $mins min later."
    }

    fun grantPass(minutes: Int) {
        if (hardBlocked()) return
        val now = System.currentTimeMillis()
        passUntil = now + minutes * 60_000L
        // The pass is logged in overrides, which keeps only the last 200 timestamps.
        overrides = (overrides + now).takeLast(200)
        sp.edit().putLong("passUntil", passUntil)
            .putString("overrides", overrides.joinToString("|")).apply()
    }

    /**
     * Counts overrides from the last 7 days (604,800,000 ms), a rolling span rather than a
     * calendar week.
     */
    fun overridesThisWeek(): Int = overrides.count { it > System.currentTimeMillis() - 604_800_000L }

    fun startTestLock(minutes: Int) {
        if (hardBlocked()) return
        testLockUntil = System.currentTimeMillis() + minutes * 60_000L
        sp.edit().putLong("testLockUntil", testLockUntil).apply()
    }

    fun logGuard(line: String) {
        // Newest first and capped at 8 lines. '|' in the text is replaced because the log is
        // joined with '|'.
        guardLog = (listOf(SimpleDateFormat("", Locale.US).format(Date()) + "  " + line.replace('|', '/')) + guardLog).take(8)
        sp.edit().putString("guardLog", guardLog.joinToString("|")).apply()
    }

    // ---- Mission ----
    fun activeMission(): Mission? = mission

    fun saveMission(m: Mission?) {
        // Refused while hard blocked, including clearing the mission.
        if (hardBlocked()) return
        mission = m
        val editor = sp.edit()
        if (m == null) {
            editor.remove("mission")
        } else {
            // The six fields go in the order the loader reads them back, with the two counts
            // written as decimal text.
            editor.putString("mission", listOf(m.name, m.kind, m.deadline, m.problems, m.focusMin, m.appPkg).joinToString(""))
        }
        editor.apply()
    }

    fun changeBriefing(on: Boolean, hour: Int) {
        briefingOn = on
        // mod 24 wraps the hour, so 25 becomes 1. The same applies to the nudge hour below.
        briefingHour = hour.mod(24)
        sp.edit().putBoolean("briefingOn", on).putInt("briefingHour", briefingHour).apply()
    }

    fun changeNudge(on: Boolean, hour: Int) {
        nudgeOn = on
        nudgeHour = hour.mod(24)
        sp.edit().putBoolean("nudgeOn", on).putInt("nudgeHour", nudgeHour).apply()
    }

    fun changeShield(v: Boolean) { shieldNotifications = v; sp.edit().putBoolean("shield", v).apply() }
    fun changeShowLabels(v: Boolean) { showLabels = v; sp.edit().putBoolean("showLabels", v).apply() }

    // ---- Temporary locks ----
    fun lockTemporarily(pkg: String, minutes: Int) {
        // Not guarded by the hard lock, since adding a lock only tightens. A later call for the
        // same package replaces the earlier end time, even with a shorter one.
        tempLocks = tempLocks + (pkg to System.currentTimeMillis() + minutes * 60_000L)
        saveTemp()
    }

    fun unlockTemp(pkg: String, force: Boolean = false) {
        // Removing a lock is refused while hard blocked unless force is set.
        if (!force && hardBlocked()) return
        tempLocks = tempLocks - pkg
        saveTemp()
    }

    /**
     * Unknown packages compare 0 against the clock, so they are never locked.
     */
    fun tempLocked(pkg: String): Boolean = (tempLocks[pkg] ?: 0L) > System.currentTimeMillis()

    // ---- Pauses ----
    fun allowPause(pkg: String, minutes: Int) { grace[pkg] = System.currentTimeMillis() + minutes * 60_000L }

    /**
     * Grace periods live only in memory, so a process restart ends all of them.
     */
    fun pauseGraceActive(pkg: String): Boolean = (grace[pkg] ?: 0L) > System.currentTimeMillis()

    fun addPauseWin() { pauseWins += 1; sp.edit().putInt("pauseWins", pauseWins).apply() }

    fun addPauseReason(pkg: String, reason: String) {
        // Newest first, kept to 40. The package is shown by its last dot segment, so a.b.chat
        // becomes chat, and the reason is cut to 120 characters.
        pauseReasons = (listOf(
            SimpleDateFormat("d MMM HH:mm", Locale.getDefault()).format(Date()) + "  " +
                pkg.substringAfterLast('.', pkg) + ": " + reason.replace('¦', ' ').take(120)
        ) + pauseReasons).take(40)
        sp.edit().putString("pauseReasons", pauseReasons.joinToString("")).apply()
    }

    // ---- Garden and pickups ----
    fun addTree(minutes: Int, ok: Boolean) {
        // Sessions of zero or fewer minutes plant nothing. ok is stored as 1 or 0, and only the
        // last 120 trees are kept.
        if (minutes <= 0) return
        garden = (garden + "${dayKey(System.currentTimeMillis())},$minutes,${if (ok) 1 else 0}").takeLast(120)
        sp.edit().putString("garden", garden.joinToString("|")).apply()
    }

    fun recordPickup() {
        val m = pickupLog.associate { it.substringBefore(':', it) to (it.substringAfter(':', it).toIntOrNull() ?: 0) }.toMutableMap()
        val d = dayKey(System.currentTimeMillis())
        m[d] = (m[d] ?: 0) + 1
        // Keeps the 30 most recent days. As with focusLog, the day keys sort in date order.
        pickupLog = m.entries.sortedBy { it.key }.takeLast(30).map { "${it.key}:${it.value}" }
        sp.edit().putString("pickupLog", pickupLog.joinToString("|")).apply()
    }

    fun pickupsLastDays(n: Int): List<Int> {
        val m = pickupLog.associate { it.substringBefore(':', it) to (it.substringAfter(':', it).toIntOrNull() ?: 0) }
        // Oldest first, like focusMinutesLastDays; days with no entry give 0.
        return (n - 1 downTo 0).map { d ->
            val cal = Calendar.getInstance()
            cal.add(Calendar.DAY_OF_YEAR, -d)
            m[dayKey(cal.timeInMillis)] ?: 0
        }
    }

    // ---- Opens and limits ----
    fun recordOpen(pkg: String) {
        val d = dayKey(System.currentTimeMillis())
        // The first open of a new day clears the earlier day's counts and records the new day
        // before counting.
        if (sp.getString("openDay", "") != d) { openCounts = emptyMap(); sp.edit().putString("openDay", d).apply() }
        recordHour(pkg)
        openCounts = openCounts + (pkg to ((openCounts[pkg] ?: 0) + 1))
        sp.edit().putString("openCounts", openCounts.entries.joinToString("|") { "${it.key}=${it.value}" }).apply()
    }
    /**
     * Returns nothing if no open has been counted today, since the stored counts then belong to an
     * earlier day.
     */
    fun opensToday(): List<Pair<String, Int>> = if (sp.getString("openDay", "") == dayKey(System.currentTimeMillis())) openCounts.entries.sortedByDescending { it.value }.map { it.key to it.value } else emptyList()

    private fun opensNow(pkg: String): Int =
        if (sp.getString("openDay", "") == dayKey(System.currentTimeMillis())) openCounts[pkg] ?: 0 else 0

    fun setOpenLimit(pkg: String, n: Int) {
        // Refused while hard blocked. An n of 0 or less removes the limit.
        if (hardBlocked()) return
        openLimits = if (n <= 0) openLimits - pkg else openLimits + (pkg to n)
        saveIntMap("openLimits", openLimits)
    }

    /**
     * Reached means the count has hit the limit; exceeded means it has gone past it. With a limit
     * of 3, three opens make this true and a fourth makes limitExceeded true. An active bypass
     * from passLimit makes both false.
     */
    fun limitReached(pkg: String): Boolean {
        val limit = openLimits[pkg] ?: return false
        return (limitBypass[pkg] ?: 0L) < System.currentTimeMillis() && opensNow(pkg) >= limit
    }

    fun limitExceeded(pkg: String): Boolean {
        val limit = openLimits[pkg] ?: return false
        return (limitBypass[pkg] ?: 0L) < System.currentTimeMillis() && opensNow(pkg) > limit
    }

    /** Lifts the open limit for ten minutes and counts it as an override. */
    fun passLimit(pkg: String) {
        // Lasts ten minutes (600,000 ms) from now and is held in memory only.
        limitBypass[pkg] = System.currentTimeMillis() + 600_000L
        overrides = (overrides + System.currentTimeMillis()).takeLast(200)
        sp.edit().putString("overrides", overrides.joinToString("|")).apply()
    }

    // ---- Launch history ----
    fun recordHour(pkg: String) {
        // The local hour, 0..23, is part of the key, so counts are kept per app per hour of the
        // day.
        val h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val k = "$pkg@$h"
        hourCounts[k] = (hourCounts[k] ?: 0) + 1
        // Past 600 keys, only the 400 highest counts survive.
        if (hourCounts.size > 600) {
            hourCounts = hourCounts.entries.sortedByDescending { it.value }.take(400).associate { it.key to it.value }.toMutableMap()
        }
        saveIntMap("hourCounts", hourCounts)
    }

    fun recordLaunch(pkg: String) {
        // Also noted in deliberateLaunch. Here recents keeps 8 entries, moving the app to the
        // front without duplicates.
        deliberateLaunch[pkg] = System.currentTimeMillis()
        recents = (listOf(pkg) + recents.filter { it != pkg }).take(8)
        save("recents", recents)
        recordHour(pkg)
    }

    fun touchRecent(pkg: String) {
        // Hidden or banned apps are not added. This path keeps up to 12 entries.
        if (isHidden(pkg)) return
        recents = (listOf(pkg) + recents.filter { it != pkg }).take(12)
        save("recents", recents)
    }

    /** Apps most used around this hour; the current hour counts double. */
    fun suggestedNow(n: Int): List<String> {
        val h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val score = LinkedHashMap<String, Int>()
        for (d in -1..1) {
            // Adding 24 before % maps hour 0's earlier neighbour to 23 instead of -1.
            val hour = (h + d + 24) % 24
            for ((key, count) in hourCounts) {
                if (key.endsWith("@$hour")) {
                    val pkg = key.substringBeforeLast('@', key)
                    // Example at 9: an app with 3 launches at 9 and 2 at 10 scores 3 × 2 + 2 = 8.
                    score[pkg] = count * (if (d == 0) 2 else 1) + (score[pkg] ?: 0)
                }
            }
        }
        // Highest score first; ties keep the order in which apps were first scored.
        return score.entries.sortedByDescending { it.value }.map { it.key }.take(n)
    }

    /**
     * Sums every hour bucket for the package. The '@' after the name stops com.a from also
     * matching com.ab.
     */
    fun usageTotal(pkg: String): Int = hourCounts.entries.filter { it.key.startsWith("$pkg@") }.sumOf { it.value }

    // ---- App lists ----
    fun isHidden(pkg: String): Boolean = pkg in hidden || pkg in banned

    fun toggleFavorite(pkg: String, max: Int = 15) {
        // A new favourite is added only while fewer than max are set. A full list stays as it is.
        favorites = if (pkg in favorites) favorites - pkg else if (favorites.size < max) favorites + pkg else favorites
        save("favorites", favorites)
    }

    fun toggleHidden(pkg: String) {
        // Not guarded by the hard lock, unlike the distracting, allowed and banned lists.
        hidden = if (pkg in hidden) hidden - pkg else hidden + pkg
        save("hidden", hidden)
    }

    fun toggleDistracting(pkg: String) {
        if (hardBlocked()) return
        distracting = if (pkg in distracting) distracting - pkg else distracting + pkg
        save("distracting", distracting)
    }

    fun toggleAllowed(pkg: String) {
        if (hardBlocked()) return
        allowed = if (pkg in allowed) allowed - pkg else allowed + pkg
        save("allowed", allowed)
    }

    fun toggleBanned(pkg: String) {
        if (hardBlocked()) return
        banned = if (pkg in banned) banned - pkg else banned + pkg
        save("banned", banned)
    }

    fun togglePart(key: String) {
        hiddenParts = if (key in hiddenParts) hiddenParts - key else hiddenParts + key
        sp.edit().putString("hiddenParts", hiddenParts.joinToString("|")).apply()
    }

    /** Seeds the allowlist with settings, the default dialer and SMS apps, and the
     * apps that handle camera, alarms, dialing and viewing. */
    fun seedAllowlist(context: Context) {
        val pm = context.packageManager
        // Two settings package names and the companion's package start the set.
        val set = mutableSetOf("com.android.settings", "com.samsung.android.settings", "com.example.leetcodecompanion")
        context.getSystemService(TelecomManager::class.java)?.defaultDialerPackage?.let { set.add(it) }
        Telephony.Sms.getDefaultSmsPackage(context)?.let { set.add(it) }
        for (intent in listOf(
            Intent("android.media.action.IMAGE_CAPTURE"),
            Intent("android.intent.action.SHOW_ALARMS"),
            Intent("android.intent.action.DIAL"),
            Intent("android.intent.action.VIEW", Uri.parse("")),
        )) {
            // resolveActivity gives the package of the resolved handler. The "android" package is
            // skipped because it stands for the system chooser when several handlers exist.
            pm.resolveActivity(intent, 0)?.activityInfo?.packageName?.takeIf { it != "android" }?.let { set.add(it) }
        }
        // Replaces the whole allowlist rather than merging into it.
        allowed = set
        save("allowed", allowed)
    }

    // ---- Key/value passthrough ----
    fun kvGet(key: String): String? = sp.getString("" + key, null)

    /**
     * A null value removes the key, as SharedPreferences does for a null string.
     */
    fun kvPut(key: String, v: String?) { sp.edit().putString("" + key, v).apply() }

    // ---- Todos, countdowns, journal ----
    fun addTodo(text: String) {
        // '|' is replaced because the list is saved joined with '|'. The text is trimmed and cut
        // to 120 characters, and an empty result is ignored.
        val s = text.replace('|', ' ').trim().take(120)
        if (s.isNotEmpty()) {
            todos = todos + s
            save("todos", todos)
            LauncherEvents.todoChanged("added", s)
        }
    }

    fun removeTodo(i: Int) {
        // The event carries the text from before removal. A bad index sends null and removes
        // nothing.
        LauncherEvents.todoChanged("removed", todos.getOrNull(i))
        todos = todos.filterIndexed { j, _ -> j != i }
        save("todos", todos)
    }

    fun addCountdown(name: String, date: String) {
        // '|' and ';' are removed from the name because entries are stored as name;date. The date
        // is stored as given.
        val s = name.replace('|', ' ').replace(';', ' ').trim().take(30)
        if (s.isNotEmpty()) {
            countdowns = countdowns + "$s;$date"
            save("countdowns", countdowns)
        }
    }

    fun removeCountdown(i: Int) {
        countdowns = countdowns.filterIndexed { j, _ -> j != i }
        save("countdowns", countdowns)
    }

    fun addJournal(text: String) {
        // '¦' and '→' are removed from the text, and up to 600 characters are kept. Entries go
        // newest first, 200 at most.
        val s = text.replace('¦', ' ').replace('→', ' ').trim().take(600)
        if (s.isEmpty()) return
        journal = (listOf(SimpleDateFormat("", Locale.getDefault()).format(Date()) + "" + s) + journal).take(200)
        // Synced with the cleaned text only, not with the dated entry.
        LauncherSync.journal(s)
        sp.edit().putString("journal", journal.joinToString("")).apply()
    }

    fun removeJournal(i: Int) {
        journal = journal.filterIndexed { j, _ -> j != i }
        sp.edit().putString("journal", journal.joinToString("")).apply()
    }

    // ---- Habits ----
    fun addHabit(name: String) {
        // '|' and '@' are replaced because done records are name@day joined with '|'. Duplicate
        // names are not added.
        val s = name.replace('|', ' ').replace('@', ' ').trim().take(30)
        if (s.isNotEmpty() && s !in habits) {
            habits = habits + s
            save("habits", habits)
        }
    }

    fun removeHabit(name: String) {
        // Done records for the habit stay in habitDone.
        habits = habits - name
        save("habits", habits)
    }

    fun habitDoneOn(name: String, daysAgo: Int): Boolean = "$name@${dayKeyAgo(daysAgo)}" in habitDone

    fun toggleHabit(name: String) {
        val k = "$name@${dayKeyAgo(0)}"
        // add returns false if the record is already present, which turns the call into a removal.
        // Toggling twice in one day leaves the habit undone.
        if (!habitDone.add(k)) habitDone.remove(k)
        // The set keeps insertion order, so saving keeps the 2000 most recently added records.
        sp.edit().putString("habitDone", habitDone.toList().takeLast(2000).joinToString("|")).apply()
        habitVersion += 1
    }

    /** Ticks today every habit whose name contains one of the keywords. */
    fun autoTickHabit(vararg keywords: String) {
        // Keywords are matched as given against the lower-cased habit name, so only lower-case
        // keywords can match. Habits already done today are not toggled off.
        habits.filter { h -> keywords.any { h.lowercase(Locale.ROOT).contains(it) } }
            .forEach { if (!habitDoneOn(it, 0)) toggleHabit(it) }
    }

    /** Consecutive days done, counting back from today (or yesterday if today is not done yet). */
    fun habitStreak(name: String): Int {
        var streak = 0
        // Starting from yesterday when today is not yet done keeps a streak alive during the day.
        // Done today and yesterday but not two days ago gives 2; not done today but done yesterday
        // and the day before also gives 2.
        var day = if (habitDoneOn(name, 0)) 0 else 1
        // The count stops at 1000 days.
        while (habitDoneOn(name, day) && streak < 1000) {
            streak++
            day++
        }
        return streak
    }

    fun habitLinks(): List<Triple<String, String, Int>> =
        habitLinksRaw.map { s -> s.split(*charArrayOf()).let { Triple(it[0], it[1], it[2].toIntOrNull() ?: 20) } }

    fun habitLinkOf(habit: String): Triple<String, String, Int>? = habitLinks().firstOrNull { it.first == habit }

    fun linkHabit(habit: String, pkg: String, minutes: Int) {
        // Entries that start with the habit name are dropped, then the new link is appended.
        habitLinksRaw = habitLinksRaw.filter { !it.startsWith(habit + "") } + (habit + "" + pkg + "" + minutes)
        sp.edit().putString("habitLinks", habitLinksRaw.joinToString("")).apply()
    }

    fun unlinkHabit(habit: String) {
        habitLinksRaw = habitLinksRaw.filter { !it.startsWith(habit + "") }
        sp.edit().putString("habitLinks", habitLinksRaw.joinToString("")).apply()
    }

    // ---- Water and mood ----
    fun waterToday(): Int = water[dayKeyAgo(0)] ?: 0

    fun addWater(ml: Int) {
        // A negative ml subtracts, but the total never drops below 0: 200 today plus -500 stores
        // 0. Only the last 60 days are kept.
        water = (water + (dayKeyAgo(0) to (waterToday() + ml).coerceAtLeast(0))).entries
            .sortedBy { it.key }.takeLast(60).associate { it.key to it.value }
        saveIntMap("water", water)
    }

    fun setMood(v: Int) {
        // One mood per day, replaced on each call, with 120 days kept.
        moods = (moods + (dayKeyAgo(0) to v)).entries
            .sortedBy { it.key }.takeLast(120).associate { it.key to it.value }
        saveIntMap("moods", moods)
    }

    /**
     * 0 stands for no entry on that day.
     */
    fun moodOn(daysAgo: Int): Int = moods[dayKeyAgo(daysAgo)] ?: 0
}
