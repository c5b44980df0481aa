/*
 * Turns a launcher search query into a scrolling list of results: a calculator answer, a unit
 * conversion, a quick action, matching settings screens, contacts, practice problems, and web
 * links. The query is parsed again whenever it changes. A keyed effect fetches contacts and
 * problems into state after a short pause, and the LazyColumn shows each group in a fixed order.
 * When problemsOnly is set, only the problems group is shown. Row2 and GroupLabel draw the rows
 * and section headers, and copy puts a result on the clipboard.
 */
package `fun`.harshit.studylauncher.ui

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract.Contacts
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.AgentReply
import `fun`.harshit.studylauncher.Calc
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.LocalIntents
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.arr
import `fun`.harshit.studylauncher.data.str
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URLEncoder

// Keywords, label and settings intent action for each quick settings shortcut.
private val settingsEntries =
    listOf(
        Triple(listOf("wifi", "wi-fi", "internet", "network"), "Wi-Fi settings", "android.settings.WIFI_SETTINGS"),
        Triple(listOf("bluetooth"), "Bluetooth settings", "android.settings.BLUETOOTH_SETTINGS"),
        Triple(listOf("display", "brightness", "dark mode", "screen"), "Display settings", "android.settings.DISPLAY_SETTINGS"),
        Triple(listOf("sound", "volume", "ringtone", "vibration"), "Sound settings", "android.settings.SOUND_SETTINGS"),
        Triple(listOf("battery", "power saving"), "Battery saver", "android.settings.BATTERY_SAVER_SETTINGS"),
        Triple(listOf("location", "gps"), "Location settings", "android.settings.LOCATION_SOURCE_SETTINGS"),
        Triple(listOf("airplane", "flight mode"), "Airplane mode", "android.settings.AIRPLANE_MODE_SETTINGS"),
        Triple(listOf("nfc", "tap to pay"), "NFC settings", "android.settings.NFC_SETTINGS"),
        Triple(listOf("apps", "permissions", "uninstall"), "Apps", "android.settings.APPLICATION_SETTINGS"),
        Triple(listOf("storage", "space"), "Storage", "android.settings.INTERNAL_STORAGE_SETTINGS"),
        Triple(listOf("accessibility"), "Accessibility", "android.settings.ACCESSIBILITY_SETTINGS"),
        Triple(listOf("language", "keyboard"), "Language", "android.settings.LOCALE_SETTINGS"),
        Triple(listOf("date", "time zone", "clock"), "Date and time", "android.settings.DATE_SETTINGS"),
        Triple(listOf("data usage", "mobile data", "roaming"), "Mobile data", "android.settings.DATA_ROAMING_SETTINGS"),
        Triple(listOf("hotspot", "tethering"), "Hotspot", "android.settings.TETHER_SETTINGS"),
        Triple(listOf("do not disturb", "dnd", "focus"), "Do Not Disturb", "android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"),
        Triple(listOf("notifications"), "Notification settings", "android.settings.NOTIFICATION_SETTINGS"),
        Triple(listOf("wallpaper"), "Wallpaper", "android.intent.action.SET_WALLPAPER"),
    )

/**
 * Draws the icon text at a fixed width of Ds.space.xl, so labels line up across rows whatever the
 * emoji or symbol.
 */
@Composable
internal fun Row2(icon: String, label: String, sub: String? = null, onClick: () -> Unit) {
    DsListRow(title = label, icon = { Text(icon, style = Ds.type.title, modifier = Modifier.width(Ds.space.xl)) }, subtitle = sub, onClick = onClick)
}

/**
 * Section header; the top padding of Ds.space.m separates one result group from the one above it.
 */
@Composable
internal fun GroupLabel(label: String) {
    Text(
        label,
        style = Ds.type.secondary,
        color = textLo,
        modifier = Modifier.padding(top = Ds.space.m, bottom = Ds.space.xs),
    )
}

/**
 * Most rows call onDone after acting; the contact rows and the Ask row do not, and Ask hands
 * straight to onAsk.
 */
@Composable
fun SearchResults(query: String, problemsOnly: Boolean, apps: List<AppInfo>, store: Store, focus: FocusState, onLaunch: (AppInfo) -> Unit, onProblem: (String) -> Unit, onAsk: () -> Unit, onReply: (AgentReply) -> Unit, onDone: () -> Unit, onQuery: (String) -> Unit, modifier: Modifier = Modifier) {
    val ctx = LocalContext.current
    val snack = LocalDsSnackbar.current
    val scope = rememberCoroutineScope()

    // Any exception from openUrl is dropped, so a link that cannot open does nothing.
    fun web(url: String) {
        runCatching { openUrl(ctx, url) }
    }

    // Holds the clipboard text for the empty-query panel; an empty value hides that panel.
    var clip by remember { mutableStateOf("") }
    // Keyed on Unit, so the clipboard is read once, 350 ms after first composition, and not again
    // as the query changes. The text is trimmed and cut to 300 characters, and any failure leaves
    // it empty.
    LaunchedEffect(Unit) {
        delay(350)
        clip = runCatching { (ctx.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text?.toString() ?: "").trim().take(300) }.getOrDefault("")
    }
    // Each parse is remembered per query, so recompositions with the same text reuse the result.
    val calc = remember(query) { Calc.eval(query) }
    val conv = remember(query) { Convert.eval(query) }
    // Quick-action parsing is skipped for queries shorter than 3 characters.
    val reply = remember(query) { if (query.length >= 3) LocalIntents.parse(query) else null }
    var contacts by remember { mutableStateOf<List<ContactHit>>(emptyList()) }
    var problems by remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
    // The permission is checked on every composition, but contactsOk takes only the first value.
    // After that, only the permission result callback changes it, and that change restarts the
    // effect below.
    val granted = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
    var contactsOk by remember { mutableStateOf(granted) }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { contactsOk = it }
    // Restarts when the query, the permission or the mode changes. Old results are cleared first,
    // so lists from the previous query never stay on screen.
    LaunchedEffect(query, contactsOk, problemsOnly) {
        contacts = emptyList(); problems = emptyList()
        if (query.length < 2) return@LaunchedEffect
        // A new key cancels this coroutine during the delay, so typing "bat" quickly runs the
        // lookups only for the last text.
        delay(300)
        if (contactsOk && !problemsOnly) { contacts = findContacts(ctx, query) }
        // The problem search needs at least 3 characters and a token. In normal mode it is also
        // skipped when a calculation or conversion matched, so "2+2" makes no network call there;
        // in problemsOnly mode those matches are ignored.
        if (query.length < 3 || store.token == null || !problemsOnly && (calc != null || conv != null)) return@LaunchedEffect
        // Items without a titleSlug are dropped, and a missing title becomes "". Any request or
        // parsing failure gives an empty list.
        problems = runCatching { val response = Graph.api.get("/actions/problems/search?limit=5&q=" + URLEncoder.encode(query, "UTF-8")); response.arr("items").mapNotNull { p -> (p.str("titleSlug") ?: return@mapNotNull null) to (p.str("title") ?: "") } }.getOrDefault(emptyList())
    }
    val encoded = URLEncoder.encode(query, "UTF-8")
    // Matches an optional http or https scheme, two or more dot-separated labels, and an optional
    // path. "example.com/a" counts as a URL, while "localhost" has no dot and does not.
    val isUrl = query.isNotEmpty() && !query.contains(' ') && query.matches("^(https?://)?[\\w-]+(\\.[\\w-]+)+(/\\S*)?$".toRegex())

    LazyColumn(modifier = modifier) {
        // With an empty query, only the clipboard panel can appear, and only outside problemsOnly.
        if (query.isEmpty()) {
            item {
                Column {
                    if (!problemsOnly && clip.isNotEmpty()) {
                        Panel { SearchClipboardContent(clip, ctx, onDone, onQuery, store, snack) }
                    }
                }
            }
        } else {
            if (!problemsOnly) {
                if (calc != null) {
                    item {
                        // A whole result such as 4.0 is shown as 4, while 2.5 stays as it is.
                        val text = calc.toString().removeSuffix(".0")
                        Row2("=", text, query) { copy(ctx, text, snack) }
                    }
                }
                if (conv != null) {
                    item { Row2("⇄", conv) { copy(ctx, conv, snack) } }
                }
                if (reply != null) {
                    item {
                        Row2("⚡", query, "Quick action") {
                            // onReply runs in a coroutine from the composition scope, and onDone
                            // is called right away without waiting for it.
                            scope.launch { onReply(reply) }
                            onDone()
                        }
                    }
                }
                // Settings match when a keyword and the query contain one another, or the label contains the query.
                val settings =
                    if (query.length >= 2) {
                        // Matching works both ways on the lowercased query. "wifi settings"
                        // contains the keyword "wifi", and "blue" is contained in "bluetooth". A
                        // two-letter query such as "da" can match several entries, so only the
                        // first 3 in list order are kept.
                        settingsEntries.filter { (keys, label) -> keys.any { it.contains(query.lowercase()) || query.lowercase().contains(it) } || label.lowercase().contains(query.lowercase()) }.take(3)
                    } else {
                        emptyList()
                    }
                if (settings.isNotEmpty()) {
                    item { GroupLabel("Settings") }
                    // The label serves as the item key; each label in settingsEntries is distinct.
                    items(settings, key = { it.second }) { (_, label, action) ->
                        Row2("⚙️", label, "Settings") {
                            // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity
                            // context. If no screen handles the action, the error is dropped.
                            runCatching { ctx.startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                            onDone()
                        }
                    }
                }
                if (contacts.isNotEmpty()) {
                    item { GroupLabel("Contacts") }
                    items(contacts) { hit ->
                        Row2("👤", hit.name, "Contact") {
                            // Opens the contact through its lookup URI and leaves the search open,
                            // since onDone is not called.
                            runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, hit.uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                        }
                    }
                } else if (!contactsOk && query.length >= 2) {
                    item { Row2("👤", "Search contacts", "Allow access to contacts") { permissionLauncher.launch(Manifest.permission.READ_CONTACTS) } }
                }
            }
            if (problems.isNotEmpty()) {
                item { GroupLabel("Problems") }
                items(problems) { (slug, title) ->
                    Row2("🧩", title, slug) {
                        onProblem(slug)
                        onDone()
                    }
                }
            } else if (problemsOnly) {
                // This message also shows while the fetch is still waiting, and for queries under
                // 3 characters.
                item { GroupLabel(if (store.token == null) "Sign in to search problems" else "No matching problems") }
            }
            if (!problemsOnly) {
                item {
                    Column {
                        GroupLabel("Web")
                        if (isUrl) {
                            Row2("🔗", query, "Open link") {
                                web(if (query.startsWith("http://") || query.startsWith("https://")) query else "https://$query")
                                onDone()
                            }
                        }
                        Row2("🔍", "Search the web", query) {
                            // The encoded query is used here, so spaces and & are sent as
                            // %-escapes.
                            web("https://www.google.com/search?q=$encoded")
                            onDone()
                        }
                        Row2("✨", "Ask", query, onAsk)
                    }
                }
            }
        }
    }
}

/**
 * Runs the contacts filter query on the IO dispatcher, sorted by display name, and stops after 4
 * hits. The column indices 0, 1 and 2 follow the projection order. A missing name becomes "", and
 * any failure, including a null cursor or a missing permission, gives an empty list.
 */
private suspend fun findContacts(ctx: Context, q: String): List<ContactHit> = withContext(Dispatchers.IO) {
    runCatching {
        val out = mutableListOf<ContactHit>()
        ctx.contentResolver.query(Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(q)), arrayOf(Contacts._ID, Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME), null, null, Contacts.DISPLAY_NAME + " ASC")?.use { cursor ->
            while (cursor.moveToNext() && out.size < 4) out += ContactHit(cursor.getString(2) ?: "", Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1)))
        }
        out
    }.getOrDefault(emptyList())
}

/**
 * Replaces the primary clip with plain text labelled "result", then shows a "Copied" snackbar.
 */
internal fun copy(ctx: Context, text: String, snack: DsSnack) {
    ctx.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("result", text))
    snack.say("Copied")
}
