package `fun`.harshit.studylauncher

import android.Manifest
import android.app.PendingIntent
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.content.ContextCompat
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.ui.openProblem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.Calendar
import org.json.JSONArray

/**
 * Local automations. A routine is: when its trigger happens (and matches its package, text or
 * place if given) run one action. Everything runs on this phone off events the launcher
 * already receives.
 *
 * Triggers: app_opened, app_closed, notif (package+text), notif_gone, headphones_on/off,
 *           charger_on/off, wifi_on/off (join/leave network), bluetooth_on/off,
 *           exam_started/exam_finished, focus_started/focus_ended, mode_on/off,
 *           calendar_soon, target_met, arrive/leave (a saved place), time (daily HH:MM).
 * Actions:  open_app, start_focus (minutes), alert, open_daily, set_mode, run_command (local agent),
 *           lock_app; anything else posts a reminder note.
 */
object Routines {

    // When each routine last fired; a routine can't fire again within a minute, so a flapping
    // sensor (Wi-Fi reconnect, repeated headset callback) can't spam the user.
    private val lastFired = LinkedHashMap<String, Long>()

    // foreground-app tracking for open/close + the transition view
    private var lastFg: String? = null
    private var lastClosed: String? = null
    private var lastClosedAt = 0L

    private var sensors = false
    private var lastPlaceCheck = 0L

    fun all(): List<Routine> = runCatching {
        val arr = JSONArray(Graph.store.routinesJson)
        (0 until arr.length()).map { Routine.from(arr.getJSONObject(it)) }
    }.getOrDefault(emptyList())

    fun add(r: Routine) = save(all().filter { it.id != r.id } + r)
    fun remove(id: String) = save(all().filter { it.id != id })
    fun toggle(id: String) = save(all().map { if (it.id == id) it.copy(on = !it.on) else it })
    fun newId(): String = System.currentTimeMillis().toString(36)

    private fun save(list: List<Routine>) {
        val out = JSONArray(); for (r in list) out.put(r.toJson()); Graph.store.saveRoutines(out.toString())
    }

    // -------------------------------------------------------------- run routines on world events

    /** Called whenever the launcher opens/closes an app. Manages open/close + place checks. */
    fun onForeground(ctx: Context, pkg: String) {
        if (pkg == lastFg) return
        val prev = lastFg
        lastFg = pkg
        val now = System.currentTimeMillis()
        if (prev != null && prev != ctx.packageName) {
            lastClosed = prev; lastClosedAt = now
            fire(ctx, "app_closed", pkg = prev)
        }
        if (pkg != ctx.packageName) {
            // record the transition (leaving a real app -> reaching a next app)
            val prevC = lastClosed
            if (prevC != null && prevC != pkg && now - lastClosedAt < 120_000) {
                Graph.store.recordTransition(prevC, pkg)
            }
            fire(ctx, "app_opened", pkg = pkg)
        }
        // light place check (at most every 5 min)
        if (now - lastPlaceCheck > 300_000) checkPlaces(ctx)
    }

    fun onNotification(ctx: Context, pkg: String, text: String) = fire(ctx, "notif", pkg, text)
    fun onNotificationGone(ctx: Context, pkg: String) = fire(ctx, "notif_gone", pkg)

    /** Sensor/system events the launcher reports directly. */
    fun onEvent(ctx: Context, trigger: String, text: String = "") = fire(ctx, trigger, text = text)

    /**
     * Fire a trigger. "Matches" means: the routine's trigger is this event and its package, text
     * or place (saved place, Wi-Fi network, Bluetooth device, calendar title or mode) fits the
     * event's. Guarded so a routine can't re-fire within a minute.
     */
    private fun fire(ctx: Context, trigger: String, pkg: String = "", text: String = "", place: String = "") {
        val now = System.currentTimeMillis()
        for (r in all()) {
            if (!r.on || r.trigger != trigger) continue
            val match = when (trigger) {
                "notif" -> r.pkg == pkg && textMatches(r.text, text)
                "notif_gone", "app_opened", "app_closed" -> r.pkg == pkg
                "arrive", "leave" -> r.place.equals(place, ignoreCase = true)
                "wifi_on", "wifi_off" -> r.place.isBlank() || r.place.equals(text, ignoreCase = true)
                "bluetooth_on", "bluetooth_off", "calendar_soon" ->
                    r.place.isBlank() || text.contains(r.place, ignoreCase = true)
                "focus_started", "focus_ended", "exam_started", "exam_finished",
                "headphones_on", "headphones_off", "charger_on", "charger_off",
                "time", "target_met" -> true
                // mode_on / mode_off: a blank place matches any mode.
                "mode_on", "mode_off" -> r.place.isBlank() || r.place.equals(text, ignoreCase = true)
                else -> r.pkg == pkg
            }
            if (!match) continue
            val last = lastFired[r.id] ?: 0L
            if (now - last < 60_000) continue
            lastFired[r.id] = now
            Graph.store.logGuard("routine: ${r.name.ifBlank { describe(ctx, r) }}")
            run(ctx, r, detail = if (trigger == "notif") text else "")
        }
    }

    /** Poll current location; fire arrive/leave for places whose inside-state just flipped. */
    fun checkPlaces(ctx: Context) {
        lastPlaceCheck = System.currentTimeMillis()
        checkTimes(ctx)
        Events.scheduleCalendar(ctx)
        val places = places()
        if (places.isEmpty()) return
        val loc = lastLocation(ctx) ?: return
        if (System.currentTimeMillis() - loc.time > 30 * 60_000) return          // stale fix
        val store = Graph.store
        val inside = store.placesInside.toMutableSet()
        for (p in places) {
            val dist = FloatArray(1)
            Location.distanceBetween(loc.latitude, loc.longitude, p.lat, p.lon, dist)
            val now = dist[0] <= p.radius + 50 // slight hysteresis outward
            if (now && p.name !in inside) { inside += p.name; fire(ctx, "arrive", place = p.name) }
            else if (!now && p.name in inside && dist[0] > p.radius + 120) { inside -= p.name; fire(ctx, "leave", place = p.name) }
        }
        store.changePlacesInside(inside)
    }

    /**
     * Daily-time trigger: a "time" routine keeps "HH:MM" in its place. Fires once per day,
     * within 90 minutes after that minute.
     */
    fun checkTimes(ctx: Context) {
        val now = Calendar.getInstance()
        val nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        for (r in all()) {
            if (!r.on || r.trigger != "time") continue
            val p = r.place.split(":")
            val target = (p.getOrNull(0)?.trim()?.toIntOrNull() ?: continue) * 60 +
                (p.getOrNull(1)?.trim()?.toIntOrNull() ?: 0)
            if (nowMin < target || nowMin - target > 90) continue   // not yet, or long past
            val store = Graph.store
            if (store.timeFiredToday(r.id)) continue
            store.markTimeFired(r.id)
            store.logGuard("routine: ${describe(ctx, r)}")
            run(ctx, r)
        }
    }

    /** Wire up the system broadcasts/callbacks that back the sensor + system triggers. Idempotent. */
    fun registerSensors(ctx: Context) {
        if (sensors) return
        sensors = true
        // Power: charger plugged in / unplugged.
        runCatching {
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_POWER_CONNECTED)
                addAction(Intent.ACTION_POWER_DISCONNECTED)
            }
            ctx.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    when (intent.action) {
                        Intent.ACTION_POWER_CONNECTED -> onEvent(context, "charger_on")
                        Intent.ACTION_POWER_DISCONNECTED -> onEvent(context, "charger_off")
                    }
                }
            }, filter)
        }
        // Bluetooth: device connect/disconnect (name in the field, matches a routine's place).
        runCatching {
            val filter = IntentFilter().apply {
                addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
                addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            }
            ctx.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val trigger = if (intent.action == BluetoothDevice.ACTION_ACL_CONNECTED) "bluetooth_on" else "bluetooth_off"
                    onEvent(context, trigger, intent.btName())
                }
            }, filter)
        }
        // Headphones: audio output devices appear/disappear.
        runCatching {
            val am = ctx.getSystemService(AudioManager::class.java)
            am.registerAudioDeviceCallback(object : AudioDeviceCallback() {
                override fun onAudioDevicesAdded(added: Array<out AudioDeviceInfo>) {
                    if (added.any { it.headset() }) onEvent(ctx, "headphones_on")
                }
                override fun onAudioDevicesRemoved(removed: Array<out AudioDeviceInfo>) {
                    if (removed.any { it.headset() }) onEvent(ctx, "headphones_off")
                }
            }, Handler(Looper.getMainLooper()))
        }
        // Wi-Fi join / leave via the default-network callback; carries the SSID.
        runCatching {
            val cm = ctx.getSystemService(ConnectivityManager::class.java)
            cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                private var last = ""
                override fun onCapabilitiesChanged(n: Network, c: NetworkCapabilities) {
                    if (!c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return
                    val s = ssid(ctx)
                    if (s.isNotBlank() && s != last) { last = s; onEvent(ctx, "wifi_on", s) }
                }
                override fun onLost(n: Network) {
                    if (last.isNotBlank()) { val old = last; last = ""; onEvent(ctx, "wifi_off", old) }
                }
            })
        }
    }

    private fun Intent.btName(): String = runCatching {
        getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)?.name ?: ""
    }.getOrDefault("")
    private fun AudioDeviceInfo.headset(): Boolean = type in setOf(
        AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_WIRED_HEADSET,
        AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioDeviceInfo.TYPE_USB_HEADSET
    )
    private fun ssid(ctx: Context): String {
        val raw = ctx.applicationContext.getSystemService(WifiManager::class.java)
            .connectionInfo?.ssid?.trim('"') ?: return ""
        return if (raw.isBlank() || raw == "<unknown ssid>") "" else raw
    }

    fun textMatches(filter: String, text: String): Boolean {
        if (filter.isBlank()) return true
        return filter.split("|").any { term ->
            term.split("&").all { it.isNotBlank() && text.contains(it.trim(), ignoreCase = true) }
        }
    }

    fun hasLocation(ctx: Context) =
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    fun lastLocation(ctx: Context): Location? {
        if (!hasLocation(ctx)) return null
        val lm = ctx.getSystemService(LocationManager::class.java) ?: return null
        return listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
            .mapNotNull { runCatching { @Suppress("MissingPermission") lm.getLastKnownLocation(it) }.getOrNull() }
            .maxByOrNull { it.time }
    }

    // ----------------------------------------------------------------------------------- execute

    fun run(ctx: Context, r: Routine, detail: String = "") {
        LauncherSync.routineRun(r, detail)
        when (r.action) {
            "open_app" -> openApp(ctx, r.target, r.name.ifBlank { "Routine" } + ": open ${label(ctx, r.target)}")
            "start_focus" -> FocusSessions.start(ctx, r.minutes.takeIf { it > 0 } ?: 25)
            "alert" -> Alerts.show(ctx, r.name.ifBlank { "Heads up" }, (detail.ifBlank { r.text.ifBlank { describe(ctx, r) } }).take(240), null)
            "set_mode" -> Modes.activate(ctx, r.target)
            "lock_app" -> Graph.store.lockTemporarily(r.target, r.minutes.takeIf { it > 0 } ?: 60)
            "open_daily" -> Graph.study.state.daily?.slug?.let { openProblem(ctx, it) }
            "run_command" -> {
                if (r.target.startsWith("__task:")) { // saved task, run through the scheduler
                    CoroutineScope(SupervisorJob() + Dispatchers.Main)
                        .launch { Scheduler.runNow(ctx, r.target.removePrefix("__task:")) }
                } else { // natural-language command, run locally
                    val intent = LocalIntents.parse(r.target)
                    if (intent == null) {
                        postNote(ctx, 69, r.name.ifBlank { "Routine" }, "I didn't understand the command \"${r.target}\".")
                        return
                    }
                    // Run it locally; post the output only when a result-bearing tool ran.
                    CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                        val s = intent.actions.map { AgentActions.runAny(ctx, it, AppRepo.cache, { _ -> }) }.joinToString("\n")
                        val hasResult = intent.actions.any { it.tool in AgentActions.RESULT_TOOLS }
                        if (s.isNotBlank() && hasResult) postNote(ctx, 68, r.name.ifBlank { "Routine" }, s.take(400))
                    }
                }
            }
            else -> { // any other action: a reminder note, one notification id per routine
                val notifId = 70 + ((r.id.hashCode() and 0xff))
                postNote(ctx, notifId, r.name.ifBlank { "Heads up" }, (detail.ifBlank { r.text.ifBlank { describe(ctx, r) } }).take(240))
            }
        }
    }

    /** Open a package, surfacing a notification if background launch is blocked instead of failing silently. */
    fun openApp(ctx: Context, pkg: String, why: String) {
        val launch = ctx.packageManager.getLaunchIntentForPackage(pkg) ?: return
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        // Starting an activity from a background trigger needs the "display over other apps"
        // permission; until it's granted, a tap-able notification is the fallback.
        if (Settings.canDrawOverlays(ctx)) {
            runCatching { ctx.startActivity(launch) }
        } else {
            // Per-app request code so each app keeps its own pending intent.
            val pi = PendingIntent.getActivity(ctx, pkg.hashCode(), launch,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            postNote(ctx, 69, why, "${label(ctx, pkg)}. Turn on 'Display over other apps' for Keel in Settings to have it open by itself.", pi)
        }
    }
    fun label(ctx: Context, pkg: String): String = runCatching {
        ctx.packageManager.getApplicationLabel(ctx.packageManager.getApplicationInfo(pkg, 0)).toString()
    }.getOrDefault(pkg)

    fun describe(ctx: Context, r: Routine): String {
        val when_ = when (r.trigger) {
            "app_opened" -> "When I open ${label(ctx, r.pkg)}"
            "app_closed" -> "When I leave ${label(ctx, r.pkg)}"
            "notif" -> "When ${label(ctx, r.pkg)} notifies${if (r.text.isBlank()) "" else " \"${r.text}\""}"
            "notif_gone" -> "When ${label(ctx, r.pkg)}'s notification goes away"
            "headphones_on" -> "When headphones connect"
            "headphones_off" -> "When headphones disconnect"
            "charger_on" -> "When I plug in the charger"
            "charger_off" -> "When I unplug the charger"
            "wifi_on" -> "When I join Wi-Fi ${r.place.ifBlank { "(any)" }}"
            "wifi_off" -> "When I leave Wi-Fi ${r.place.ifBlank { "(any)" }}"
            "bluetooth_on" -> "When Bluetooth device ${r.place.ifBlank { "(any)" }} connects"
            "bluetooth_off" -> "When Bluetooth device ${r.place.ifBlank { "(any)" }} disconnects"
            "exam_started" -> "When a PC exam starts"
            "exam_finished" -> "When a PC exam finishes"
            "focus_started" -> "When a focus session starts"
            "focus_ended" -> "When a focus session ends"
            "arrive" -> "When I arrive at ${r.place}"
            "leave" -> "When I leave ${r.place}"
            "time" -> r.place
            "mode_on" -> "When ${r.place.ifBlank { "any" }} mode turns on"
            "mode_off" -> "When ${r.place.ifBlank { "any" }} mode turns off"
            "calendar_soon" -> "10 minutes before a calendar event${if (r.place.isBlank()) "" else " matching \"${r.place}\""}"
            "target_met" -> "When I reach today's target"
            else -> r.trigger
        }
        val then = when (r.action) {
            "open_app" -> "open ${label(ctx, r.target)}"
            "start_focus" -> "start a ${r.minutes.takeIf { it > 0 } ?: 25} min focus session"
            "alert" -> "show a call-style alert"
            "set_mode" -> "turn on ${r.target} mode"
            "lock_app" -> "lock ${label(ctx, r.target)} for ${r.minutes.takeIf { it > 0 } ?: 60} min"
            "open_daily" -> "open the daily problem"
            "run_command" -> r.target
            else -> "remind me: ${r.text.ifBlank { r.name }}"
        }
        return "$when_, $then"
    }

    // ------------------------------------------------------------------ habits

    class Pattern(val from: String, val to: String, val count: Int, val share: Int)

    /** Saved places, parsed from the store's raw places string. */
    fun places(): List<Place> = Graph.store.placesRaw.split("|").mapNotNull {
        val p = it.split(";"); if (p.size < 4) null else
            Place(p[0], p[1].toDoubleOrNull() ?: return@mapNotNull null, p[2].toDoubleOrNull() ?: return@mapNotNull null, p[3].toIntOrNull() ?: 150)
    }

    /** Most common next-app after leaving another app. */
    fun patterns(): List<Pattern> {
        val tr = Graph.store.transitions
        val outTotal = LinkedHashMap<String, Int>()
        for ((k, n) in tr) { val f = k.substringBefore('>'); outTotal[f] = (outTotal[f] ?: 0) + n }
        // Already automated (close A -> open B) -> don't suggest it again; it is an automation now.
        val automated = all().filter { it.trigger == "app_closed" && it.action == "open_app" }
            .map { it.pkg to it.target }.toSet()
        return tr.map { (k, n) ->
            val f = k.substringBefore('>'); val t = k.substringAfter('>')
            Pattern(f, t, n, n * 100 / (outTotal[f] ?: n))
        }.filter { it.count >= 4 && it.share >= 50 && (it.from to it.to) !in automated }
            .sortedByDescending { it.count }.take(6)
    }

    /**
     * A short plain-text summary of the locally learned habits. Top entries only; empty if
     * nothing yet.
     */
    fun habitsSummary(ctx: Context): String {
        val st = Graph.store
        val parts = ArrayList<String>()
        st.suggestedNow(4).takeIf { it.isNotEmpty() }?.let { parts += "Apps usually opened around this hour: " + it.joinToString { p -> label(ctx, p) } }
        patterns().take(3).takeIf { it.isNotEmpty() }?.forEach {
            parts += "After leaving ${label(ctx, it.from)} they open ${label(ctx, it.to)} (${it.share}${it.count}+ times)"
        }
        places().takeIf { it.isNotEmpty() }?.let {
            parts += "Saved places: " + it.joinToString { p -> p.name } +
                (if (st.placesInside.isNotEmpty()) " (currently at ${st.placesInside.joinToString()})" else "")
        }
        all().filter { it.on }.takeIf { it.isNotEmpty() }?.let {
            parts += "Active routines: " + it.joinToString("; ") { r -> describe(ctx, r) }
        }
        st.opensToday().take(4).takeIf { it.isNotEmpty() }?.let {
            parts += "Opens today: " + it.joinToString { p -> label(ctx, p.first) + "" + p.second }
        }
        return parts.joinToString(". ")
    }

    /** Save the current location as a named place (radius in meters). */
    fun saveHere(ctx: Context, name: String, radius: Int = 150): String {
        val loc = lastLocation(ctx) ?: return "No recent location yet. Open Maps once, then try again."
        val n = name.trim().take(24).replace(';', ' ').replace('|', ' ')
        if (n.isBlank()) return "Give the place a name."
        Graph.store.savePlaces(places().filterNot { it.name.equals(n, true) } + Place(n, loc.latitude, loc.longitude, radius))
        return "Saved $n."
    }
}
