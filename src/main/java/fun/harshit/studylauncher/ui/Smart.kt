package `fun`.harshit.studylauncher.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Mode
import `fun`.harshit.studylauncher.Modes
import `fun`.harshit.studylauncher.Usage
import `fun`.harshit.studylauncher.brain.OnDevice
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ── Modes ───────────────────────────────────────────────────────────────────

/** The modes list; a tap opens the editor, where the mode is saved, deleted or given extra apps. */
@Composable
fun ModesSettings(store: Store, apps: List<AppInfo>) {
    val snack = LocalDsSnackbar.current
    val tick = remember { mutableStateOf(0) }
    val editing = remember { mutableStateOf<Mode?>(null) }
    val modes = remember(tick.value) { Modes.all() }
    ModesSettingsContent(modes, editing)
    val mode = editing.value
    // Keyed on the mode, so each opened mode starts from its own saved values.
    if (mode != null) key(mode) { ModeEditor(mode, modes, apps, snack, tick, editing) }
}

@Composable
private fun ModeEditor(
    mode: Mode,
    modes: List<Mode>,
    apps: List<AppInfo>,
    snack: DsSnack,
    tick: MutableState<Int>,
    editing: MutableState<Mode?>,
) {
    val minutes = remember { mutableStateOf(mode.minutes) }
    val dnd = remember { mutableStateOf(mode.dnd) }
    val useDis = remember { mutableStateOf(mode.useDistracting) }
    val emoji = remember { mutableStateOf(mode.emoji) }
    val name = remember { mutableStateOf(mode.name) }
    val extra = remember { mutableStateOf(mode.extra) }
    val pickFor = remember { mutableStateOf(false) }
    DsDialog(
        if (mode.name.isBlank()) "New mode" else mode.name,
        { editing.value = null },
        "Save",
        { saveModeFromEditor(modes, mode, name, emoji, minutes, dnd, useDis, extra, tick, editing) },
    ) {
        ModeEditorForm(minutes, dnd, useDis, emoji, name, extra, mode, modes, snack, pickFor, tick, editing)
    }
    if (pickFor.value) PickApp(
        apps, "Also lock",
        { a -> extra.value = (extra.value + a.pkg).distinct(); pickFor.value = false },
        { pickFor.value = false },
    )
}

/**
 * Saves the edited mode in the place of the one opened (a new one goes last); a blank name saves
 * nothing and keeps the editor open.
 */
private fun saveModeFromEditor(
    modes: List<Mode>, mode: Mode, name: MutableState<String>, emoji: MutableState<String>,
    minutes: MutableState<Int>, dnd: MutableState<Boolean>, useDis: MutableState<Boolean>,
    extra: MutableState<List<String>>, tick: MutableState<Int>, editing: MutableState<Mode?>,
) {
    val n = name.value.trim()
    if (n.isBlank()) return
    val made = Mode(n, emoji.value.ifBlank { mode.emoji }, minutes.value, dnd.value, useDis.value, extra.value)
    val others = modes.filter { it.name != n || it.name == mode.name }
    val next = if (others.any { it.name == mode.name && mode.name.isNotBlank() })
        others.map { if (it.name == mode.name) made else it } else others + made
    Modes.save(next)
    tick.value++
    editing.value = null
}

/** The home row of mode chips: a tap starts that mode, a tap on the running one ends it. */
@Composable
fun ModesRow(store: Store) {
    val ctx = LocalContext.current
    val snack = LocalDsSnackbar.current
    val tick = remember { mutableIntStateOf(0) }
    val modes = remember(tick.intValue) { Modes.all() }
    val active = remember(tick.intValue, store.activeMode) { Modes.active() }
    DsChipRow { ModesRow11(modes, active, ctx, snack, tick)(this) }
}

// ── Home ────────────────────────────────────────────────────────────────────

/** Minimal home and the apps the clock swipes open. */
@Composable
fun ColumnScope.HomeLayoutSettings(store: Store, apps: List<AppInfo>) {
    val pick = remember { mutableStateOf("") }
    HomeLayoutSettings1(store, apps, pick)(this)
    if (pick.value.isNotEmpty()) PickApp(
        apps, if (pick.value == "left") "Swipe left opens" else "Swipe right opens",
        { a -> store.changeSwipe(pick.value == "left", a.pkg); pick.value = "" },
        { pick.value = "" },
    )
}

/** Name of the app a swipe opens, or "Nothing" when none is set. */
internal fun homeLayoutName(apps: List<AppInfo>, pkg: String): String =
    if (pkg.isBlank()) "Nothing" else apps.firstOrNull { it.pkg == pkg }?.let { shownName(it) } ?: pkg

/** A setting line: what it is, its current value, a tap to change it and an optional clear. */
@Composable
internal fun SetLine(title: String, value: String, onClick: () -> Unit, onClear: (() -> Unit)?) {
    CardLine(
        title, subtitle = value, onClick = onClick,
        trailing = if (onClear != null) ({ DsButton("Clear", onClear, style = DsButtonStyle.Ghost) }) else null,
    )
}

/** Extra home features: glass, clock style, themed icons, haptics, one-handed, widgets, budget. */
@Composable
fun ColumnScope.NovaSettings(store: Store) {
    val scope = rememberCoroutineScope()
    with(NovaSettings1(store, scope)) { invoke() }
}

/** The clock style chips of the Nova section. */
@Composable
internal fun NovaSettingsClockStyle(store: Store) = NovaClockStyleChips(store)

/** A switch with a title and a line under it. */
@Composable
internal fun sw(title: String, sub: String, checked: Boolean, onChange: (Boolean) -> Unit) =
    DsSwitchRow(title, checked, onChange, description = sub)

/** A value with a minus and a plus button. */
@Composable
internal fun stepRow(title: String, value: String, onMinus: () -> Unit, onPlus: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = Ds.space.xs)) {
        Text(title, style = Ds.type.body, color = textHi, modifier = Modifier.weight(1f))
        DsButton("−", onMinus, style = DsButtonStyle.Ghost)
        Text(value, style = Ds.type.body, color = textLo)
        DsButton("+", onPlus, style = DsButtonStyle.Ghost)
    }
}

/** Banned apps: kept out of the list, sent home when they open by themselves. Then the Today cards' order and the hidden ones. */
@Composable
fun ColumnScope.CleanupSettings(store: Store, apps: List<AppInfo>) {
    val pick = remember { mutableStateOf(false) }
    cleanupSettings3(store, apps, pick)
    CardOrderEditor(store)
    store.hiddenParts.filter { it in TodayOrder.DEFAULT || it in TodayOrder.MORE }.forEach { id ->
        CardLine(moreLabel(id), trailing = { DsButton("Show again", { store.togglePart(id) }, style = DsButtonStyle.Ghost) })
    }
    if (pick.value) PickApp(
        apps.filter { it.pkg !in store.banned }, "Ban an app",
        { a -> store.toggleBanned(a.pkg); pick.value = false },
        { pick.value = false },
    )
}

// ── Accounts ────────────────────────────────────────────────────────────────

/** Google: whether the server holds a connection, with connect and disconnect. */
@Composable
fun ColumnScope.GoogleSettings() {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val status = remember { mutableStateOf("") }
    val connected = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val tick = remember { mutableIntStateOf(0) }
    // Coming back from the browser sign-in asks the server again.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { tick.intValue++ }
    LaunchedEffect(tick.intValue) {
        runCatching { Graph.feed.refresh(force = true) }
        connected.value = Graph.feed.state.connected
        if (!busy.value) status.value = if (connected.value) "Connected." else "Not connected."
    }
    GoogleSettings3(status, connected, scope, ctx, busy, tick)(this)
}

// ── System ──────────────────────────────────────────────────────────────────

/** Every permission Keel can use: the runtime ones in one request, the special pages one by one. */
@Composable
fun ColumnScope.AccessSettings() {
    val ctx = LocalContext.current
    val tick = remember { mutableIntStateOf(0) }
    // Grants made on the system pages show when the user comes back.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { tick.intValue++ }
    val askAll = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { tick.intValue++ }
    val runtime = remember {
        buildList {
            add(Manifest.permission.READ_CONTACTS); add(Manifest.permission.READ_SMS); add(Manifest.permission.SEND_SMS)
            add(Manifest.permission.READ_CALL_LOG); add(Manifest.permission.CALL_PHONE); add(Manifest.permission.READ_PHONE_STATE)
            add(Manifest.permission.READ_CALENDAR); add(Manifest.permission.WRITE_CALENDAR); add(Manifest.permission.CAMERA)
            add(Manifest.permission.RECORD_AUDIO); add(Manifest.permission.ACCESS_FINE_LOCATION); add(Manifest.permission.ACCESS_COARSE_LOCATION)
            if (Build.VERSION.SDK_INT >= 33) add(Manifest.permission.POST_NOTIFICATIONS)
            if (Build.VERSION.SDK_INT >= 31) add(Manifest.permission.BLUETOOTH_CONNECT)
        }
    }
    val granted = remember(tick.intValue) { runtime.count { ContextCompat.checkSelfPermission(ctx, it) == PackageManager.PERMISSION_GRANTED } }
    val specials = remember(tick.intValue) { accessSpecials(ctx) }
    accessSettings2(granted, runtime, askAll, specials)
}

/** The special-access pages Android only lets the user grant on its own screens. */
private fun accessSpecials(ctx: Context): List<AccessSettingsSpecial> {
    val power = ctx.getSystemService(android.os.PowerManager::class.java)
    val alarms = ctx.getSystemService(android.app.AlarmManager::class.java)
    val nm = ctx.getSystemService(android.app.NotificationManager::class.java)
    val pkgUri = Uri.parse("package:${ctx.packageName}")
    return buildList {
        add(AccessSettingsSpecial("Accessibility (focus guard)", "Sees which app is in front, so locks and the screen agent work.", isGuardEnabled(ctx)) { openAccessibilitySettings(ctx) })
        add(AccessSettingsSpecial("Notification access", "Shield, badges, music controls and routines on notifications.",
            ctx.packageName in NotificationManagerCompat.getEnabledListenerPackages(ctx)) { openNotificationSettings(ctx) })
        add(AccessSettingsSpecial("Usage access", "Screen time and the apps you use most.", Usage.hasAccess(ctx)) { openUsageAccessSettings(ctx) })
        add(AccessSettingsSpecial("Display over other apps", "Lets routines and alerts open over other apps.", Settings.canDrawOverlays(ctx)) { openOverlaySettings(ctx, pkgUri) })
        add(AccessSettingsSpecial("Do Not Disturb access", "Lets focus sessions and modes silence the phone.", nm?.isNotificationPolicyAccessGranted == true) { openDndSettings(ctx) })
        add(AccessSettingsSpecial("Modify system settings", "Brightness and screen timeout from routines.", Settings.System.canWrite(ctx)) { openWriteSettings(ctx, pkgUri) })
        add(AccessSettingsSpecial("Ignore battery optimisation", "Keeps reminders and the guard running.", power?.isIgnoringBatteryOptimizations(ctx.packageName) == true) { openBatterySettings(ctx, pkgUri) })
        if (Build.VERSION.SDK_INT >= 31) add(AccessSettingsSpecial("Exact alarms", "Reminders and briefings on the minute.", alarms?.canScheduleExactAlarms() == true) { openExactAlarmSettings(ctx, pkgUri) })
        if (Build.VERSION.SDK_INT >= 34) add(AccessSettingsSpecial("Full-screen alerts", "Call-style alerts that light up the screen.", nm?.canUseFullScreenIntent() == true) { openFullScreenSettings(ctx, pkgUri) })
    }
}

private fun Context.go(action: String, uri: Uri? = null) {
    val i = Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (uri != null) i.data = uri
    // Some phones lack the per-app page; the general one is the fallback.
    runCatching { startActivity(i) }.onFailure { if (uri != null) runCatching { startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) } }
}

fun openAccessibilitySettings(context: Context) = context.go(Settings.ACTION_ACCESSIBILITY_SETTINGS)
fun openNotificationSettings(context: Context) = context.go(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
fun openUsageAccessSettings(context: Context) = context.go(Settings.ACTION_USAGE_ACCESS_SETTINGS)
fun openDndSettings(context: Context) = context.go(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
fun openOverlaySettings(context: Context, uri: Uri) = context.go(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
fun openWriteSettings(context: Context, uri: Uri) = context.go(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri)
fun openBatterySettings(context: Context, uri: Uri) = context.go(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, uri)
fun openExactAlarmSettings(context: Context, uri: Uri) = context.go(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, uri)
fun openFullScreenSettings(context: Context, uri: Uri) = context.go(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, uri)

// ── AI ──────────────────────────────────────────────────────────────────────

/** The screen agent switch with its rules. */
@Composable
fun ColumnScope.ScreenAgentSettings(store: Store) {
    ScreenAgentSettingsContent(store)(this)
    HiddenDisplayTest()
}

/** The on-phone AI (Keel Brain app): switches, feedback, install and a test. */
@Composable
fun ColumnScope.PhoneBrainSettings(store: Store) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val busy = remember { mutableStateOf(false) }
    val test = remember { mutableStateOf("") }
    val tick = remember { mutableIntStateOf(0) }
    // Installing or removing the brain app happens outside; coming back checks again.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { tick.intValue++ }
    val has = remember(tick.intValue) { OnDevice.installed(ctx) }
    PhoneBrainSettingsContent(store, ctx, has, scope, busy, test)(this)
}

/** The hidden display experiment: open an app on a screen the phone creates and report. */
@Composable
fun ColumnScope.HiddenDisplayTest() {
    val ctx = LocalContext.current
    val scope: CoroutineScope = rememberCoroutineScope()
    val pkg = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val out = remember { mutableStateOf("") }
    HiddenDisplayTest1(scope, ctx, pkg, busy, out)(this)
}
