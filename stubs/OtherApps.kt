// Stands in for the other apps on the phone that the launcher calls, which cannot be installed here:
//  - CompanionTokenProvider: the LeetCode companion's token provider,
//    content://com.example.leetcodecompanion.token/token (read by Store.importTokenFromCompanion):
//    one row, the API token and the device id the companion paired with;
//  - SuiteToolsProvider: a suite app's tools provider, content://<pkg>.tools (JarvisProviders,
//    KeelMediaApp): `describe`, `list` and `run` over the state the app keeps from the runs it gets
//    (the gym app's logged sets, the media app's player);
//  - ThemeProvider: the exported theme, content://fun.example.studylauncher.theme/theme (ThemeSync,
//    LauncherThemeSource): the current revision and document; `change` makes a new revision and
//    notifies observers;
//  - PhoneApp: the phone app's CALL_EXEC ordered-broadcast receiver (fun.harshit.keelphone, sent by
//    CallActionReceiver): acts on a call it has ringing and answers with its result code;
//  - StudyBrain (StudyBrain.kt): the Study Brain app's bound model service (brain/OnDevice.kt).
// Seed data: stubs/data/apps.json. `OtherApps.register(app)` installs them in Robolectric's package
// manager and content resolver; the start runner and the tests that need them call it.
package stubs

import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

object OtherApps {
    private val seed: JsonObject by lazy { Seeds.load("apps") }
    const val COMPANION = "com.example.leetcodecompanion"
    const val THEME = "fun.example.studylauncher.theme"
    const val PHONE = "fun.harshit.keelphone"

    /** The phone app's receiver, whose calls tests ring and read. */
    lateinit var phone: PhoneApp
        private set
    lateinit var theme: ThemeProvider
        private set
    /** The Study Brain app's service, bound by the launcher's OnDevice client. */
    lateinit var brain: StudyBrain
        private set

    /** Installs every stand-in app in [app]'s package manager and registers its provider or receiver. */
    fun register(app: Application) {
        install(app, COMPANION, "LeetCode Companion", "$COMPANION.token")
        Robolectric.setupContentProvider(CompanionTokenProvider::class.java, "$COMPANION.token")
        for (pkg in seed.o("tools").keys) {
            install(app, pkg, pkg.substringAfterLast('.'), "$pkg.tools")
            Robolectric.buildContentProvider(SuiteToolsProvider::class.java)
                .create(ProviderInfo().apply { authority = "$pkg.tools"; packageName = pkg })
        }
        theme = Robolectric.setupContentProvider(ThemeProvider::class.java, THEME)
        // The phone app holds the permission the launcher's CALL_EXEC broadcast asks of its receiver.
        install(app, PHONE, "Keel Phone", null, "fun.harshit.permission.SHARE_TOKEN")
        phone = PhoneApp()
        app.createPackageContext(PHONE, 0).registerReceiver(phone, IntentFilter("$PHONE.CALL_EXEC"))
        // The Study Brain app: installed with its launcher screen, and its BrainService answers bindService with its Messenger.
        install(app, StudyBrain.PKG, "Study Brain", null)
        val brainMain = ComponentName(StudyBrain.PKG, "${StudyBrain.PKG}.MainActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(brainMain)
        shadowOf(app.packageManager).addIntentFilterForActivity(brainMain, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        brain = Robolectric.buildService(StudyBrain::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(StudyBrain.PKG, StudyBrain.NAME), brain.onBind(null))
    }

    /** Puts [pkg] on the phone, holding the provider [authority] if one is given. */
    fun install(app: Application, pkg: String, label: String, authority: String?, permission: String? = null) {
        val ai = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label; flags = ApplicationInfo.FLAG_INSTALLED }
        val info = PackageInfo().apply {
            packageName = pkg; applicationInfo = ai; versionName = "1.0"
            permission?.let { requestedPermissions = arrayOf(it); requestedPermissionsFlags = intArrayOf(PackageInfo.REQUESTED_PERMISSION_GRANTED) }
            providers = authority?.let { arrayOf(ProviderInfo().apply { this.authority = it; packageName = pkg; name = "$pkg.Tools"; applicationInfo = ai; exported = true }) }
        }
        shadowOf(app.packageManager).installPackage(info)
    }

    internal fun companion() = seed.o("companion")
    internal fun tools(pkg: String) = seed.o("tools").o(pkg)
    internal fun themeSeed() = seed.o("theme")
    internal fun brainSeed() = seed.o("brain")
}

class CompanionTokenProvider : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, cols: Array<out String>?, sel: String?, args: Array<out String>?, order: String?): Cursor {
        val c = OtherApps.companion()
        return MatrixCursor(arrayOf("token", "deviceId")).apply { addRow(arrayOf(c.s("token"), c.s("deviceId"))) }
    }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, sel: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, sel: String?, args: Array<out String>?) = 0
}

/** One suite app's tools: its descriptors from the seed, and the state its runs change. */
class SuiteToolsProvider : ContentProvider() {
    private lateinit var pkg: String
    private val sets = ArrayList<JsonObject>()
    private var playing: String? = null
    private var paused = true

    override fun attachInfo(context: Context?, info: ProviderInfo) {
        pkg = info.packageName ?: info.authority.removeSuffix(".tools")
        sets += OtherApps.tools(pkg).a("sets").map { it as JsonObject }
        super.attachInfo(context, info)
    }

    override fun onCreate() = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val describe = OtherApps.tools(pkg).a("describe")
        return when (method) {
            "describe" -> Bundle().apply { putString("json", j(describe).toString()) }
            "list" -> Bundle().apply { putStringArray("tools", describe.mapNotNull { it.s("name") }.toTypedArray()) }
            "run" -> {
                val a = runCatching { Json.parseToJsonElement(extras?.getString("args") ?: "{}") as JsonObject }.getOrNull()
                    ?: JsonObject(emptyMap())
                Bundle().apply { putString("text", run(arg ?: "", a)) }
            }
            else -> null
        }
    }

    @Synchronized
    private fun run(tool: String, a: JsonObject): String = when (tool) {
        "gym_log_set" -> {
            val ex = a.s("exercise") ?: return "Give the exercise."
            val reps = a.d("reps")?.toInt() ?: return "Give the reps."
            val w = a.d("weight") ?: return "Give the weight."
            sets += j(mapOf("exercise" to ex, "reps" to reps, "weight" to w, "date" to java.time.LocalDate.now().toString())) as JsonObject
            "Logged $ex: $reps x ${fmt(w)} kg."
        }
        "gym_last_workout" -> sets.lastOrNull()?.s("date")?.let { day ->
            "Workout $day: " + sets.filter { it.s("date") == day }.joinToString("; ") { "${it.s("exercise")} ${it.d("reps")!!.toInt()} x ${fmt(it.d("weight")!!)} kg" }
        } ?: "No workout logged yet."
        "gym_prs" -> sets.groupBy { it.s("exercise")!! }.filterKeys { a.s("exercise") == null || it.equals(a.s("exercise"), true) }
            .entries.joinToString("; ") { (ex, l) -> "$ex ${fmt(l.maxOf { it.d("weight")!! })} kg" }.ifEmpty { "No records yet." }
        "media_play" -> {
            val books = OtherApps.tools(pkg).o("books")
            val id = a.s("id") ?: playing ?: return "Nothing to resume."
            val title = books.s(id) ?: return "No audiobook \"$id\"."
            playing = id; paused = false
            "Playing $title."
        }
        "media_pause" -> if (playing == null || paused) "Nothing is playing." else { paused = true; "Paused." }
        "media_status" -> playing?.let { "${OtherApps.tools(pkg).o("books").s(it)}: ${if (paused) "paused" else "playing"}" } ?: "Nothing is playing."
        else -> "Unknown tool $tool."
    }

    private fun fmt(w: Double) = if (w % 1.0 == 0.0) w.toLong().toString() else w.toString()

    override fun query(uri: Uri, cols: Array<out String>?, sel: String?, args: Array<out String>?, order: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, sel: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, sel: String?, args: Array<out String>?) = 0
}

/** The exported theme: a revision and its document; [change] sets colours, makes a new revision and notifies. */
class ThemeProvider : ContentProvider() {
    private var rev = 1
    private var doc: JsonObject = OtherApps.themeSeed()

    override fun onCreate() = true

    @Synchronized
    fun change(vararg colors: Pair<String, String>) {
        rev++
        doc = doc.with("colors" to JsonObject(doc.o("colors") + colors.associate { (k, v) -> k to j(v) }))
        context!!.contentResolver.notifyChange(Uri.parse("content://${OtherApps.THEME}/theme"), null)
    }

    @Synchronized
    override fun query(uri: Uri, cols: Array<out String>?, sel: String?, args: Array<out String>?, order: String?): Cursor =
        MatrixCursor(arrayOf("rev", "json")).apply { addRow(arrayOf("${doc.s("rev")}.$rev", doc.toString())) }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, sel: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, sel: String?, args: Array<out String>?) = 0
}

/** The phone app's call control: the calls ringing on the phone, and what each CALL_EXEC did to them. */
class PhoneApp : BroadcastReceiver() {
    private val ringing = LinkedHashSet<String>()
    private val ended = LinkedHashSet<String>()
    /** "call_id action" for each action carried out. */
    val done: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    @Synchronized fun ring(callId: String) { ringing += callId }

    @Synchronized
    override fun onReceive(c: Context, i: Intent) {
        val id = i.getStringExtra("call_id").orEmpty()
        val action = i.getStringExtra("action").orEmpty()
        resultCode = when {
            id in ringing && action in setOf("answer", "decline", "silence") -> {
                if (action != "silence") { ringing -= id; ended += id }
                done += "$id $action"
                1
            }
            id in ended -> 2
            id.isBlank() || action.isBlank() -> 4
            else -> 3
        }
    }
}
