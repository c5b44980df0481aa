/*
 * Keeps the list of launchable apps, each with a label, a 144-pixel icon and a coarse category,
 * and publishes it as Compose state through apps. reload runs under a mutex. It first reads a JSON
 * index and PNG icons from an app-private cache folder so a list can show at once. It then queries
 * the package manager and reuses cached data only for packages whose last-update time and icon
 * flavor still match, drawing the rest afresh. register installs a package broadcast receiver that
 * only calls onChanged, and the companion object holds the last constructed repo and the last
 * published list.
 */
package `fun`.harshit.studylauncher.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.toBitmap
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.ui.accents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

class AppRepo(private val context: Context) {

    /**
     * One index record: the label, the category name and the package's lastUpdateTime when
     * written; 0 is used when the time was unknown.
     */
    class Entry(val label: String, val cat: String, val updated: Long)

    /**
     * Invoked by the receiver for each add, remove or change broadcast; the repo does not reload
     * on its own, so the owner must call reload from here.
     */
    var onChanged: (() -> Unit)? = null

    /**
     * Flavor of the icons now held in apps; it is empty until a reload publishes, so the first
     * full pass never reuses in-memory icons.
     */
    private var lastFlavor = ""

    init {
        instance = this
    }

    var apps by mutableStateOf<List<AppInfo>>(emptyList())
        private set

    private val pmRef: PackageManager get() = context.packageManager

    /**
     * The getter calls mkdirs on every access, so writes still work if the folder was removed.
     */
    private val cacheDir: File get() = File(context.filesDir, "appcache").apply { mkdirs() }


    /**
     * Checks run top to bottom and the first match wins, using substring tests on the package
     * name; for example "com.google.android.apps.youtube.music" with an undefined category
     * contains "youtube" and becomes "Video" before the audio check is reached.
     */
    private fun categoryOf(pkg: String, cat: Int): String {
        val p = pkg.lowercase()
        return when {
            cat == ApplicationInfo.CATEGORY_GAME -> "Games"
            cat == ApplicationInfo.CATEGORY_SOCIAL || listOf(
                "whatsapp", "instagram", "facebook", "twitter",
                "telegram", "snapchat", "reddit", "discord", "linkedin", "threads"
            ).any { p.contains(it) } -> "Social"

            cat == ApplicationInfo.CATEGORY_VIDEO ||
                    listOf("youtube", "netflix", "hotstar", "primevideo", "mxtech").any { p.contains(it) } -> "Video"

            cat == ApplicationInfo.CATEGORY_AUDIO ||
                    listOf("spotify", "music", "saavn", "gaana", "podcast").any { p.contains(it) } -> "Audio"

            cat == ApplicationInfo.CATEGORY_IMAGE || p.contains("photo") ||
                    p.contains("gallery") || p.contains("camera") -> "Photos"

            cat == ApplicationInfo.CATEGORY_MAPS || p.contains("maps") || p.contains("rapido") ||
                    p.contains("uber") || p.contains("olacabs") -> "Travel"

            cat == ApplicationInfo.CATEGORY_NEWS -> "News"
            cat == ApplicationInfo.CATEGORY_PRODUCTIVITY ||
                    listOf("docs", "sheets", "office", "notion", "keep", "drive", "calendar", "mail")
                        .any { p.contains(it) } -> "Work"

            listOf("pay", "bank", "gpay", "paytm", "phonepe", "upi", "finance", "wallet")
                .any { p.contains(it) } -> "Money"
            else -> "Other"
        }
    }

    // ── icon cache ────────────────────────────────────────────────────
    private fun iconFile(pkg: String, flavor: String) = File(cacheDir, "$pkg.$flavor.png")

    /**
     * Yields null when the file is missing, cannot be decoded or reading throws, and reload treats
     * that as a cache miss.
     */
    private fun loadPng(pkg: String, flavor: String): ImageBitmap? = runCatching {
        val f = iconFile(pkg, flavor)
        if (f.exists()) BitmapFactory.decodeFile(f.path)?.asImageBitmap() else null
    }.getOrNull()

    /**
     * Failures are ignored; the icon is still used in memory, but the next cold start will render
     * it again.
     */
    private fun savePng(pkg: String, flavor: String, b: Bitmap) {
        runCatching {
            FileOutputStream(iconFile(pkg, flavor)).use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    // ── offline index ─────────────────────────────────────────────────
    private fun readIndex(locale: String): Map<String, Entry> = runCatching {
        // Any parse error, a missing file or a different locale gives an empty map, which forces
        // every label and category to be rebuilt.
        val f = File(cacheDir, "index.json")
        if (!f.exists()) return emptyMap()
        val o = JSONObject(f.readText())
        if (o.optString("locale") != locale) return emptyMap()
        val arr = o.getJSONArray("apps")
        val map = HashMap<String, Entry>(arr.length() * 2)
        for (i in 0 until arr.length()) {
            val e = arr.getJSONObject(i)
            // Records without "c" fall back to "Other" and records without "u" fall back to 0.
            map[e.getString("p")] = Entry(e.getString("l"), e.optString("c", "Other"), e.optLong("u", 0L))
        }
        map
    }.getOrDefault(emptyMap())


    /**
     * Maps package to lastUpdateTime; if the query throws, the map is empty and every lookup in
     * reload sees 0.
     */
    private fun updateTimes(pm: PackageManager): Map<String, Long> = runCatching {
        (if (Build.VERSION.SDK_INT >= 33) pm.getInstalledPackages(PackageManager.PackageInfoFlags.of(0))
        else @Suppress("DEPRECATION") pm.getInstalledPackages(0))
            .associate { it.packageName to it.lastUpdateTime }
    }.getOrDefault(emptyMap())

    /**
     * Packages absent from updated are stored with 0, which still matches later when updateTimes
     * keeps failing.
     */
    private fun writeIndex(list: List<AppInfo>, updated: Map<String, Long>, locale: String): Result<Unit> =
        runCatching {
            val arr = JSONArray()
            list.forEach {
                arr.put(
                    JSONObject().put("p", it.pkg).put("l", it.label).put("c", it.category)
                        .put("u", updated[it.pkg] ?: 0L)
                )
            }
            File(cacheDir, "index.json").writeText(
                JSONObject().put("locale", locale).put("apps", arr).toString()
            )
        }

    /**
     * Returns false when the package has no launch intent; NEW_TASK is required because the
     * context need not be an activity.
     */
    fun launch(pkg: String): Boolean {
        val intent = pmRef.getLaunchIntentForPackage(pkg) ?: return false
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED))
        return true
    }

    // ── reload ────────────────────────────────────────────────────────
    fun register() {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addAction(Intent.ACTION_PACKAGE_CHANGED)
            addDataScheme("package")
        }
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                onChanged?.invoke()
            }
        }.also { receiver = it }, filter)
    }

    private var receiver: BroadcastReceiver? = null

    /** Undoes [register], so a destroyed activity's listener is not kept. */
    fun unregister() {
        receiver?.let { context.unregisterReceiver(it) }
        receiver = null
    }

    /**
     * Serialises reload, so overlapping calls from broadcasts queue instead of racing on apps,
     * lastFlavor and the cache folder.
     */
    private val reloadLock = Mutex()

    suspend fun reload() = reloadLock.withLock {
        // icon files are keyed by this flavor so themed and plain icons are cached apart
        val flavor = if (Graph.store.themedIcons) "t${Graph.store.accent}" else "n"
        // The locale is stored in the index, so switching the system language invalidates every
        // cached label.
        val locale = Locale.getDefault().toString()

        val cached = withContext(Dispatchers.IO) { readIndex(locale) }
        // The quick path runs only while nothing is shown yet; entries whose PNG fails to load are
        // left out until the full pass below adds them.
        if (apps.isEmpty() && cached.isNotEmpty()) {
            val quick = withContext(Dispatchers.Default) {
                cached.mapNotNull { (pkg, e) ->
                    loadPng(pkg, flavor)?.let { AppInfo(pkg, e.label, it, e.cat) }
                }.sortedBy { it.label.lowercase() }
            }
            if (quick.isNotEmpty()) {
                apps = quick; cache = quick; lastFlavor = flavor
            }
        }

        // Snapshot taken after the quick path, so icons it just loaded count as current.
        val current = apps.associateBy { it.pkg }

        val (list, updated, changed) = withContext(Dispatchers.Default) {
            val all = pmRef.queryIntentActivities(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0
            ).filter { it.activityInfo.packageName != context.packageName }
                .distinctBy { it.activityInfo.packageName }
            val updated = updateTimes(pmRef)
            // A change in app count alone marks the list changed.
            var changed = all.size != current.size
            val out = ArrayList<AppInfo>(all.size)

            for (ri in all) {
                val pkg = ri.activityInfo.packageName
                val ut = updated[pkg] ?: 0L
                val entry = cached[pkg]
                val flavorMatch = lastFlavor == flavor
                // An in-memory icon is reused only when the index entry matches the update time
                // and apps were drawn with the same flavor.
                var existing = if (entry != null && entry.updated == ut && flavorMatch) current[pkg] else null
                var cover: ImageBitmap? = existing?.icon
                    ?: if (entry != null && entry.updated == ut) loadPng(pkg, flavor) else null
                // A cache hit keeps the indexed label and category; if the icon came from disk
                // rather than memory, the list must be republished.
                if (entry != null && entry.updated == ut && cover != null) {
                    out.add(AppInfo(pkg, entry.label, cover, entry.cat))
                    if (existing == null) changed = true
                    continue
                }
                // On a miss the icon is drawn afresh and saved under the current flavor.
                val bmp = iconBitmap(rawIcon(pmRef, ri))
                savePng(pkg, flavor, bmp)
                changed = true
                out.add(
                    AppInfo(
                        pkg, ri.loadLabel(pmRef).toString(), bmp.asImageBitmap(),
                        categoryOf(pkg, ri.activityInfo.applicationInfo.category)
                    )
                )
            }
            if (out.size > 1) out.sortBy { it.label.lowercase() }
            // cached.size is compared as well, so an uninstall that leaves the in-memory count
            // unchanged still rewrites the index.
            if (changed || cached.size != out.size) {
                writeIndex(out, updated, locale)
                // drop icon files of removed apps or other flavors
                val keep = out.map { "${it.pkg}.$flavor.png" }.toSet() + "index.json"
                cacheDir.listFiles()?.forEach { if (it.name !in keep) it.delete() }
            }
            Triple(out, updated, changed)
        }
        // The list is also republished when the package order differs, even if no entry changed.
        if (changed || apps.map { it.pkg } != list.map { it.pkg }) {
            apps = list; cache = list
        }
        // lastFlavor is set after publishing so the next reload can reuse these in-memory icons.
        lastFlavor = flavor
    }

    // ── icon drawing ──────────────────────────────────────────────────
    private fun rawIcon(pm: PackageManager, ri: ResolveInfo): Drawable {
        val ai = ri.activityInfo
        // The activity's own icon is preferred over the application icon.
        val resId = if (ai.icon != 0) ai.icon else ai.applicationInfo.icon
        if (resId != 0) {
            // Loading at XXHIGH density gives a larger source to scale down to 144 pixels; any
            // failure falls back to loadIcon.
            val d = runCatching {
                pm.getResourcesForApplication(ai.applicationInfo)
                    .getDrawableForDensity(resId, DisplayMetrics.DENSITY_XXHIGH, null)
            }.getOrNull()
            if (d != null) return d
        }
        return ri.loadIcon(pm)
    }

    private fun iconBitmap(d: Drawable): Bitmap {
        val size = 144
        // themed icons: monochrome layer tinted with the accent on a rounded tile
        if (Graph.store.themedIcons && Build.VERSION.SDK_INT >= 33 && d is AdaptiveIconDrawable) {
            val mono = d.monochrome
            if (mono != null) {
                // The accent colour is read from accents at the stored accent index.
                val accent = accents[Graph.store.accent].second.first.toArgb()
                val out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(out)
                // The corner radius is 0.32 × 144 = 46.08 pixels.
                canvas.drawRoundRect(
                    0f, 0f, size.toFloat(), size.toFloat(), size * 0.32f, size * 0.32f,
                    Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        // The tile colour is the fixed base colour blended 30% toward the accent.
                        color = ColorUtils.blendARGB(-15396577, accent, 0.3f)
                    })
                // mutate keeps the tint from leaking into drawables that share state with this
                // one.
                mono.mutate().also {
                    // The glyph tint lies halfway between the accent and -1, which is opaque white
                    // as an ARGB int.
                    it.setTint(ColorUtils.blendARGB(accent, -1, 0.5f))
                    val inset = (size * 0.25f).toInt()
                    // The inset is 36 pixels, so the layer spans 216 pixels; the adaptive safe
                    // zone is 72 of 108 units, and 216 × 72 / 108 = 144 fills the tile.
                    it.setBounds(-inset, -inset, size + inset, size + inset)
                    it.draw(canvas)
                }
                return out
            }
        }
        return d.toBitmap(size, size)
    }

    companion object {
        @Volatile
        var instance: AppRepo? = null

        @Volatile
        var cache: List<AppInfo> = emptyList()
    }
}
