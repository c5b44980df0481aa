/*
 * Renders the launcher's settings and routine screens in Compose, where LauncherSettings and
 * RoutinesSettings each take a section key and show only the matching panel, so an unknown key
 * shows nothing. The top-level maps turn stored trigger, action and gesture keys into readable
 * labels, with the raw key shown when a lookup misses. Routine templates and RoutineBuilder both
 * end by producing a Routine that RoutinesSettings passes to Routines.add and then bumps a version
 * counter so lists re-read. Screen state such as typed text, backup messages and a pending import
 * lives in the two screens and reaches the panels as a value plus a setter lambda. Restoring a
 * backup takes two steps: a preview that counts settings, then a confirmed import that ends the
 * process.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsDropdown
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsStepper
import `fun`.harshit.core.ds.Ink
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.Warn
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.studylauncher.Modes
import `fun`.harshit.studylauncher.Routine
import `fun`.harshit.studylauncher.Routines
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import kotlin.system.exitProcess
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** What can start a routine. */
val triggers =
        linkedMapOf(
                "app_closed" to "I leave an app",
                "app_opened" to "I open an app",
                "notif" to "An app sends a notification",
                "notif_gone" to "An app's notification goes away",
                "arrive" to "I arrive at a place",
                "leave" to "I leave a place",
                "time" to "It is a certain time",
                "charger_on" to "I plug in the charger",
                "charger_off" to "I unplug the charger",
                "calendar_soon" to "A calendar event is about to start",
                "bluetooth_on" to "A Bluetooth device connects",
                "bluetooth_off" to "A Bluetooth device disconnects",
                "focus_started" to "A focus session starts",
                "focus_ended" to "A focus session ends",
                "target_met" to "I reach today's target",
                "mode_on" to "A mode turns on",
                "mode_off" to "A mode turns off",
                "headphones_on" to "Headphones connect",
                "headphones_off" to "Headphones disconnect",
                "wifi_on" to "I join a Wi-Fi network",
                "wifi_off" to "I leave a Wi-Fi network",
        )

/** What a routine can do when it fires. */
val actions =
        linkedMapOf(
                "open_app" to "Open an app",
                "set_mode" to "Turn on a mode",
                "run_command" to "Do a command (like \"play lofi on spotify\")",
                "start_focus" to "Start a focus session",
                "open_daily" to "Open the daily problem",
                "lock_app" to "Lock an app for a while",
                "notify" to "Remind me",
                "alert" to "Show a call-style alert",
        )

/**
 * Ready-made routines offered in the templates dialog. Each entry holds a factory rather than a
 * built Routine, so Routines.newId() runs only when the user taps a template. Tapping the same
 * template twice therefore adds two routines with different ids.
 */
internal val routineTemplates =
        listOf(
                RoutineTemplate(
                        "Sleep mode at 23:00",
                        "Locks distracting apps and silences notifications every night.",
                ) {
                    // The positional arguments are id, name and trigger key. For set_mode the
                    // target field carries a mode name, the same value RoutineBuilder stores from
                    // its mode dropdown.
                    Routine(Routines.newId(), "Sleep at 23:00", "time", place = "23:00", action = "set_mode", target = "Sleep")
                },
                RoutineTemplate(
                        "Spoken briefing at 07:30",
                        "Weather, calendar, to-dos and your study status, read aloud.",
                        cmd("Morning briefing", "time", "07:30", "brief me"),
                ),
                RoutineTemplate(
                        "Weather at 06:45",
                        "A notification with today's forecast.",
                        cmd("Weather", "time", "06:45", "weather today"),
                ),
                RoutineTemplate(
                        "To-dos at 20:30",
                        "Your to-do list as a notification every evening.",
                        cmd("Evening to-dos", "time", "20:30", "read my todos"),
                ),
                RoutineTemplate(
                        "Headphones in: play music",
                        "Starts playback in your music app when headphones connect.",
                        cmd("Headphones in", "headphones_on", "", "play"),
                ),
                RoutineTemplate(
                        "Headphones out: pause",
                        "Pauses music when headphones disconnect.",
                        cmd("Headphones out", "headphones_off", "", "pause"),
                ),
                RoutineTemplate(
                        "Focus starts: phone to silent",
                        "Phone goes silent when a focus session begins.",
                        cmd("Focus silent", "focus_started", "", "silent"),
                ),
                RoutineTemplate(
                        "Focus ends: sound back on",
                        "Ringer comes back when the session ends.",
                        cmd("Focus over", "focus_ended", "", "sound on"),
                ),
                RoutineTemplate("Target reached: celebrate", "A notification when you hit today's problem target.") {
                    // A notify action keeps its message in text, which matches how RoutineBuilder
                    // fills text when the action is "notify".
                    Routine(
                            Routines.newId(),
                            "Target reached",
                            "target_met",
                            text = "Today's target is done. Nice work!",
                            action = "notify",
                    )
                },
                RoutineTemplate(
                        "Calendar event soon: phone to silent",
                        "Ten minutes before any calendar event, the phone goes silent.",
                        cmd("Event soon", "calendar_soon", "", "silent"),
                ),
                RoutineTemplate("Bluetooth connects: driving mode", "Turns on Driving mode (Do Not Disturb) when a Bluetooth device connects. Edit it to name your car.") {
                    // The place is left at its default here, while RoutineBuilder would ask for
                    // one for bluetooth_on. The description therefore tells the user to edit the
                    // routine afterwards.
                    Routine(Routines.newId(), "Driving", "bluetooth_on", action = "set_mode", target = "Driving")
                },
                RoutineTemplate(
                        "Arrive at Home: sound on",
                        "Needs a saved place called Home.",
                        cmd("Arrive home", "arrive", "Home", "sound on"),
                ),
                RoutineTemplate(
                        "Arrive at Gym: workout playlist",
                        "Needs a saved place called Gym.",
                        cmd("Gym music", "arrive", "Gym", "play workout playlist on spotify"),
                ),
                RoutineTemplate(
                        "Leave Home: battery check",
                        "Tells you the battery level when you head out. Needs a place called Home.",
                        cmd("Leaving home", "leave", "Home", "battery"),
                ),
        )

/** Builds a routine that just runs a command when its trigger fires. */
private fun cmd(name: String, trigger: String, param: String, command: String): () -> Routine = {
        Routine(Routines.newId(), name, trigger, place = param, action = "run_command", target = command)
}

/** What a double-tap, a swipe down on the clock or a long-press on home can do. */
private val gestureNames =
        linkedMapOf(
                "none" to "Nothing",
                "search" to "Open search",
                "lock" to "Lock the screen",
                "shade" to "Pull down notifications",
                "drawer" to "Open all apps",
                "settings" to "Open settings",
                "agent" to "Ask AI",
                "menu" to "Home menu",
        )

/** A round accent colour to pick; grows and shows a check when selected. */
@Composable
internal fun AccentSwatch(name: String, color: Color, selected: Boolean, onClick: () -> Unit) {
        // The inner circle animates between 32dp and 40dp. The touch target stays fixed because
        // the outer Box below has a constant size.
        val size by animateDpAsState(if (selected) 40.dp else 32.dp, Ds.motion.spatialFast(), label = "swatch")
        // The outer Box always takes Ds.size.minTouch, so the tappable area does not shrink or
        // grow with the animation, and it carries the radio-button role and the semantics.
        Box(
                Modifier.size(Ds.size.minTouch)
                        .dsPressable(onClick, shape = CircleShape, role = Role.RadioButton)
                        .semantics(mergeDescendants = false) {
                                // This is the only accessible label, so every swatch is announced
                                // by its name followed by "accent".
                                contentDescription = "$name accent"
                                // `this.selected` is the semantics property, and the right-hand
                                // side is the function parameter of the same name, so the selected
                                // state is exposed to accessibility services.
                                this.selected = selected
                        },
                contentAlignment = Alignment.Center,
        ) {
                // The coloured disc uses the animated size, so it grows from 32dp to 40dp when
                // this swatch becomes selected.
                Box(Modifier.size(size).background(color, CircleShape), contentAlignment = Alignment.Center) {
                        // The check icon has no description of its own, because the outer Box
                        // already announces the swatch and its selected state.
                        if (selected) DsIcon(DsIcons.Check, null, tint = Ink)
                }
        }
}

/** The dropdown that picks what one gesture does, showing each option by its name. */
@Composable
private fun GestureRow(label: String, key: String, current: String, store: Store) {
        // The options are the gestureNames keys in insertion order. A pick is written straight to
        // the store through changeGesture under this row's key. The last lambda maps each key to
        // its label and falls back to the raw key, so a stored value missing from the map still
        // shows.
        DsDropdown(
                label,
                current,
                gestureNames.keys.toList(),
                { store.changeGesture(key, it) },
                Modifier.fillMaxWidth().padding(vertical = Ds.space.xs),
                { gestureNames[it] ?: it },
        )
}

/**
 * Shows one settings panel chosen by section, such as "look", "gestures" or "backup". It also owns
 * the state those panels share: typed text, status messages, the file pickers and the pending
 * restore. Each state value is remembered here and handed down with a setter, so it lasts as long
 * as this composable stays composed, even while a panel redraws.
 */
@Composable
fun LauncherSettings(
        store: Store,
        section: String,
) {
        // The context is used for content-resolver reads and writes in the backup flow, and it is
        // passed into several panels.
        val ctx = LocalContext.current
        val snack = LocalDsSnackbar.current
        // The scope is tied to this composable. A coroutine launched from it is cancelled if
        // LauncherSettings leaves the composition, and that includes the delayed restart below.
        val scope = rememberCoroutineScope()
        // The city is seeded once from store.weatherCity. Because remember has no key, later
        // changes to the store do not reset what the user is typing.
        val weatherCity = remember { mutableStateOf(store.weatherCity) }
        // This message is written by WeatherPanel through the state passed below, and it starts
        // empty.
        val weatherMsg = remember { mutableStateOf("") }
        // The PIN being typed for PrivatePanel and the message its save leaves.
        val privatePin = remember { mutableStateOf("") }
        val privateMsg = remember { mutableStateOf("") }
        // Holds the side panel text; SidePanelSection reads and writes it.
        val sideText = remember { mutableStateOf("") }
        // One status line shared by save, open and restore. The backup section shows it whenever
        // it is not empty, so success and failure messages both appear in the Warn colour.
        val backupMsgState = remember { mutableStateOf("") }
        var backupMsg by backupMsgState

        // Asks the system for a new JSON document. The callback receives null when the user
        // cancels, and in that case nothing is written.
        val saveFile = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri: Uri? ->
                if (uri != null) {
                        // runCatching catches failures while opening or writing the stream.
                        // Because the message assignment comes after the write, a failure shows
                        // a failure message instead.
                        runCatching {
                                // The whole exported settings text is written in one call and
                                // encoded with the platform default charset. `use` closes the
                                // stream even if the write throws.
                                ctx.contentResolver.openOutputStream(uri)?.use { it.write(store.exportSettings().toByteArray()) }
                                        ?: error("No output stream")
                                backupMsg = "Backup saved to the file."
                        }.onFailure { backupMsg = "Couldn't save the backup to that file." }
                }
        }

        // Holds the backup text that passed its preview and is waiting for the user to confirm.
        // While it is non-null, the replace dialog is shown.
        var pendingImport by remember { mutableStateOf<String?>(null) }
        // The number of settings the preview found. It is shown in the dialog title, for example
        // "Replace 12 settings and restart?".
        var importCount by remember { mutableIntStateOf(0) }

        // Checks a backup before anything is replaced; a valid one waits for confirmation.
        val askRestore = { text: String, failMsg: String ->
                if (store.hardBlocked()) {
                        // While hardBlocked() is true, the text is not even previewed, and
                        // pendingImport stays null, so no dialog can open.
                        backupMsg = "Hard lock is on: restoring is disabled until it ends."
                } else {
                        try {
                                // previewImport only counts settings, so nothing has been replaced
                                // yet. A count of 0 is treated like a broken backup.
                                importCount = store.previewImport(text)
                                // The text is kept only for a positive count. That makes the
                                // dialog title's count always at least 1.
                                if (importCount == 0) backupMsg = failMsg else pendingImport = text
                        } catch (e: Exception) {
                                // Any exception from the preview produces the same caller-supplied
                                // message as a zero count.
                                backupMsg = failMsg
                        }
                }
        }

        // Lets the user pick an existing document. A cancelled pick gives null and leaves every
        // state unchanged.
        val openFile = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
                if (uri != null) {
                        // A failed read, or a null stream or reader, becomes an empty string. That
                        // string then goes through askRestore exactly like file contents would.
                        val text =
                                runCatching {
                                        ctx.contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() } ?: ""
                                }.getOrDefault("")
                        // File restores share the preview-then-confirm path. Only the failure
                        // message is specific to reading from a file.
                        askRestore(text, "That file isn't a Keel backup.")
                }
        }

        // pendingImport is a delegated property, so Kotlin cannot smart-cast it. Copying it into a
        // local val gives a non-null value to use inside the dialog.
        val pending = pendingImport
        if (pending != null) {
                // The second argument handles dismissal and drops the pending text. The confirm
                // action below performs the actual replacement.
                DsDialog(
                        "Replace $importCount settings and restart?",
                        { pendingImport = null },
                        "Replace and restart",
                        {
                                // pendingImport is cleared before importing, so the dialog closes
                                // whether the import succeeds or throws.
                                pendingImport = null
                                // The dialog result becomes the status line: either the success
                                // message or a fixed failure text.
                                backupMsg =
                                        try {
                                                // importSettings runs while the string template is
                                                // being built. If it throws, control jumps to the
                                                // catch before the restart coroutine is launched.
                                                val msg = "Restored ${store.importSettings(pending)} settings. Restarting…"
                                                // The restart is launched only after a successful
                                                // import. It runs in the composition scope, so it is
                                                // cancelled if this screen is removed within the
                                                // delay.
                                                scope.launch {
                                                        // The one-second wait gives the "Restarting…"
                                                        // message time to appear before the process exits.
                                                        delay(1000)
                                                        // The whole process ends with status 0, so every
                                                        // part of the app is rebuilt from the newly imported
                                                        // settings on the next start.
                                                        exitProcess(0)
                                                }
                                                // The message is the try expression's value and is
                                                // assigned to backupMsg, while the exit waits in the
                                                // background.
                                                msg
                                        } catch (e: Exception) {
                                                "Couldn't restore that backup."
                                        }
                        },
                        body = "Your layout, folders, limits, gestures and look are replaced by the backup. Lock and focus settings are never changed by a restore.",
                )
        }

        // The result map links each requested permission to whether it was granted.
        val askCalendar = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
                store.changeAgenda(granted["android.permission.READ_CALENDAR"] == true)
        }

        // Each section check is independent, but only one key can match, so exactly one panel or
        // none is composed.
        if (section == "look") Panel { LauncherSettingsContent(store, ctx).Content(this) }
        if (section == "callalerts") Panel { CallAlertsSection(store, ctx)(this) }
        // SidePanelSection gets the state kept here, so edits survive the panel redrawing.
        if (section == "sidepanel") Panel { SidePanelSection(store, sideText)(this) }
        if (section == "brain") Panel { AiSettingsBlock(store, ctx, scope, snack) }
        if (section == "voice") Panel { VoiceSettingsBlock(ctx, store) }
        if (section == "gestures") Panel {
            // The second string is the key changeGesture stores under. The third is that gesture's
            // current value, which the dropdown shows.
            GestureRow("Double-tap home", "double", store.gestDouble, store)
            GestureRow("Swipe down on the clock", "down", store.gestDown, store)
            GestureRow("Long-press home", "long", store.gestLong, store)
            SettingsNote(
                "Locking and the notification shade use the focus guard (accessibility), so turn that on first.",
            )
        }
        if (section == "weather") Panel {
            // The city and message states are passed down. askCalendar lets the panel request
            // calendar access, and the result updates the store's agenda flag.
            WeatherPanel(store, ctx, askCalendar, weatherCity, scope, weatherMsg)
        }
        if (section == "private") Panel {
            // The PIN and message states travel down, so the panel reads and writes state held
            // here.
            PrivatePanel(store, privatePin, privateMsg)
        }
        if (section == "backup") Panel {
            SettingsNote(
                "Copies your layout, folders, limits, gestures, routines and look to the clipboard as text. Paste it somewhere safe, or paste it back here on a new phone. Your token and history are never included.",
            )
            SettingsButtonRow(Modifier.padding(top = Ds.space.s)) {
                // BackupButtons receives the preview callback, both file launchers and the message
                // state. Any restore it starts, whether from the clipboard or a
                // file, still goes through askRestore and the confirmation dialog.
                BackupButtons(ctx, store, askRestore, saveFile, openFile, backupMsgState).Content()
            }
            // An empty message means nothing has happened yet in this session, so no note is
            // drawn.
            if (backupMsg.isNotEmpty())
                    SettingsNote(backupMsg, color = Warn)
        }
}

// ── Small building blocks ───────────────────────────────────────────────────

@Composable
fun Toggle(title: String, sub: String? = null, checked: Boolean, onChange: (Boolean) -> Unit) {
        // This wrapper only renames sub to the row's subtitle parameter and passes the rest
        // through unchanged.
        SettingsSwitchRow(title, checked, onCheckedChange = onChange, info = sub)
}

/**
 * A labelled stepper whose lowest value defaults to 1 unless min is given. The limits themselves
 * are enforced by DsStepper.
 */
@Composable
fun Step(
        label: String,
        value: Int,
        hint: String = "",
        min: Int = 1,
        onChange: (Int) -> Unit,
) {
        DsStepper(
                label = label, value = value, onChange = onChange,
                range = min..Int.MAX_VALUE, suffix = hint,
        )
}

/** Readable label for a trigger or action key. */
internal fun nm(ctx: Context, key: String) = Routines.label(ctx, key)

/** How long an action lasts, in minutes; [allowZero] lets it be 0 (no limit). */
@Composable
private fun DurationField(minutes: Int, onChange: (Int) -> Unit, allowZero: Boolean = true) =
        DsStepper("For", minutes, onChange, range = (if (allowZero) 0 else 5)..24 * 60, step = 5, suffix = " min")

/** A labelled group of form rows. */
@Composable
private fun FormSection(title: String, content: @Composable ColumnScope.() -> Unit) {
        Column {
                SettingsSubhead(title)
                content()
        }
}

/** A dropdown over [options] (keys), each shown through [optionLabel]. */
@Composable
private fun SettingsDropdown(
        label: String,
        value: String,
        options: List<String>,
        onValueChange: (String) -> Unit,
        optionLabel: (String) -> String,
) {
        DsDropdown(label, value, options, onValueChange, Modifier.fillMaxWidth(), labelOf = optionLabel)
}

/** A hint line in the form. */
@Composable
private fun SettingsMessage(text: String) = SettingsNote(text)

/** A one-line text field with a label and an optional placeholder. */
@Composable
private fun TextField(value: String, onValueChange: (String) -> Unit, label: String, placeholder: String? = null) =
        DsField(value, onValueChange, Modifier.fillMaxWidth(), label = label, placeholder = placeholder, singleLine = true)

/** A plain tappable row. */
@Composable
private fun dsListRow(title: String, onClick: () -> Unit) = DsListRow(title, onClick = onClick)

/**
 * A search dialog over the given apps. Picking a row calls onPick with that app, and the Close
 * button and dismissal both call onClose. The dialog does not close itself, so the caller has to
 * hide it in either callback.
 */
@Composable
fun PickApp(list: List<AppInfo>, title: String, onPick: (AppInfo) -> Unit, onClose: () -> Unit) {
        // The query lives inside the dialog, so it starts empty each time the dialog is composed
        // anew.
        var q by remember { mutableStateOf("") }
        // Apps that match the query, ordered by score, then by name.
        val shown = remember(list, q) {
                // This runs again only when the list or the query changes. Apps whose fuzzyScore
                // is null are dropped, and a lower score sorts first.
                list
                        .mapNotNull { a -> fuzzyScore(q, a.shownName())?.let { a to it } }
                        .sortedWith(
                                compareBy<Pair<AppInfo, Int>>(
                                        { it.second },
                                        { it.first.shownName().lowercase() },
                                ),
                        )
                        .map { it.first }
        }
        // The dialog's single button is labelled Close and reuses onClose, so choosing an app is
        // possible only through the rows.
        DsDialog(title, onClose, "Close", onClose, null) {
                // Typing updates q, which triggers the remembered filter above on the next
                // composition.
                TextField(q, { q = it }, label = "Search")
                shown.forEach { a ->
                        val nm = a.shownName()
                        // A tap reports the app through onPick and leaves it to the caller to
                        // close the picker.
                        dsListRow(nm, { onPick(a) })
                }
        }
}

/** The dialog that builds a routine from scratch; [onSave] gets null when it is dismissed. */
@Composable
private fun RoutineBuilder(apps: List<AppInfo>, places: List<String>, onSave: (Routine?) -> Unit) {
        // A new routine starts with the trigger "a notification goes away" and the action "open an
        // app".
        var trig by remember { mutableStateOf("notif_gone") }
        var act by remember { mutableStateOf("open_app") }
        var app by remember { mutableStateOf<AppInfo?>(null) }
        // app belongs to the trigger, and target is the app the action opens or locks. The two are
        // chosen with separate pickers.
        var target by remember { mutableStateOf<AppInfo?>(null) }
        var text by remember { mutableStateOf("") }
        var param by remember { mutableStateOf("") }
        // The place defaults to the first saved one. With no places it is empty, which keeps the
        // form invalid for place triggers.
        var place by remember { mutableStateOf(places.firstOrNull().orEmpty()) }
        // The mode name defaults to the first mode from Modes.all(), or an empty string when no
        // modes exist.
        var modeName by remember { mutableStateOf(Modes.all().firstOrNull()?.name.orEmpty()) }
        var command by remember { mutableStateOf("") }
        // The default is 25. It is saved with every routine, even when the duration field was
        // never shown.
        var minutes by remember { mutableIntStateOf(25) }
        // Records which picker is open: "" for none, "trigger" or "target". It decides which
        // PickApp is drawn below.
        var picking by remember { mutableStateOf("") }

        // These flags are recomputed on every composition from the current trigger and action, so
        // switching the dropdown immediately changes which fields appear.
        val needsApp = trig in listOf("app_closed", "app_opened", "notif", "notif_gone")
        val needsPlace = trig in listOf("arrive", "leave")
        // These triggers all show the same free-text parameter field.
        val needsParam =
                trig in
                        listOf(
                                "time",
                                "wifi_on",
                                "wifi_off",
                                "mode_on",
                                "mode_off",
                                "calendar_soon",
                                "bluetooth_on",
                                "bluetooth_off",
                        )
        val needsActionApp = act in listOf("open_app", "lock_app")
        // Save is enabled only when every field the current choices need is filled. Only the
        // "time" trigger checks the format of its parameter; the other parameter triggers accept
        // any text.
        val valid =
                (!needsApp || app != null) &&
                        (!needsPlace || place.isNotBlank()) &&
                        (trig != "time" || param.trim().matches(Regex("\\d{1,2}:\\d{2}"))) &&
                        (!needsActionApp || target != null) &&
                        (act != "notify" || text.isNotBlank()) &&
                        (act != "set_mode" || modeName.isNotBlank()) &&
                        (act != "run_command" || command.isNotBlank())

        // Dismissing calls onSave(null), so the caller learns that the dialog closed either way.
        // Only Save passes a Routine.
        SettingsFormDialog(
                title = "New routine",
                onDismiss = { onSave(null) },
                confirmText = "Save",
                onConfirm = {
                        onSave(
                                Routine(
                                        Routines.newId(),
                                        "",
                                        trig,
                                        app?.pkg.orEmpty(),
                                        if (trig == "notif" || act == "notify") text.trim() else "",
                                        if (needsPlace) place else if (needsParam) param.trim() else "",
                                        act,
                                        when (act) {
                                                "set_mode" -> modeName
                                                "run_command" -> command.trim()
                                                else -> target?.pkg.orEmpty()
                                        },
                                        minutes,
                                ),
                        )
                },
                confirmEnabled = valid,
        ) {
                FormSection("When") {
                        // The shown value is the label for the current key, while the options and
                        // the stored value remain keys such as "time".
                        SettingsDropdown(
                                label = "Trigger",
                                value = triggers[trig] ?: trig, options = triggers.keys.toList(),
                                onValueChange = { trig = it }, optionLabel = { triggers[it] ?: it },
                        )
                        // The app button opens the trigger picker by setting picking, and its text
                        // switches to the chosen app's name.
                        if (needsApp)
                                Button(
                                                onClick = { picking = "trigger" },
                                                modifier = Modifier.padding(top = Ds.space.s),
                                        ) { Text(app?.shownName() ?: "Choose an app…") }
                        // For "notif", the filter text is optional and is not part of the validity
                        // check.
                        if (trig == "notif")
                                TextField(
                                        text,
                                        { text = it },
                                        label = "Only when the text contains…",
                                        placeholder = "leave empty for any notification",
                                )
                        if (needsPlace)
                                // With no saved places, a hint replaces the dropdown. The place
                                // stays empty, so Save stays disabled.
                                if (places.isEmpty()) {
                                        SettingsMessage("Save a place first, under Places.")
                                } else {
                                        SettingsDropdown(
                                                label = "Place",
                                                value = place,
                                                options = places,
                                                onValueChange = { place = it }, optionLabel = { it },
                                        )
                                }
                        if (needsParam)
                                // This field appears for every trigger in needsParam and writes to
                                // the same param value.
                                TextField(
                                        param,
                                        { param = it },
                                        label =
                                                when (trig) {
                                                        "time" -> "Time (HH:MM)"
                                                        "wifi_on", "wifi_off" -> "Wi-Fi network name"
                                                        "bluetooth_on", "bluetooth_off" -> "Bluetooth device name"
                                                        "mode_on", "mode_off" -> "Mode name"
                                                        else -> "Event name"
                                                },
                                        placeholder = if (trig == "time") "19:30" else null,
                                )
                }
                FormSection("Then") {
                        // Works like the trigger dropdown: labels are shown, and keys are stored
                        // in act.
                        SettingsDropdown(
                                label = "Do this",
                                value = actions[act] ?: act, options = actions.keys.toList(),
                                onValueChange = { act = it }, optionLabel = { actions[it] ?: it },
                        )
                        if (needsActionApp) {
                                // The target button appears only for open_app and lock_app, the
                                // actions that validity requires a target for.
                                Button(
                                                onClick = { picking = "target" },
                                                modifier = Modifier.padding(top = Ds.space.s),
                                        ) {
                                        Text(target?.shownName() ?: "Choose the app…")
                                }
                                // The duration is shown together with the action app, and zero is
                                // not allowed here.
                                DurationField(minutes, onChange = { minutes = it }, allowZero = false)
                        }
                        // Each action adds its own extra field or note. Actions not listed here
                        // add nothing.
                        when (act) {
                                "set_mode" ->
                                        if (Modes.all().isEmpty()) {
                                                SettingsMessage("Create a mode first, under Modes.")
                                        } else {
                                                SettingsDropdown(
                                                        label = "Mode",
                                                        value = modeName,
                                                        options = Modes.all().map { it.name },
                                                        onValueChange = { modeName = it }, optionLabel = { it },
                                                )
                                        }
                                "run_command" -> {
                                        // The command is trimmed when saved, and a blank command
                                        // keeps Save disabled.
                                        TextField(
                                                command,
                                                { command = it },
                                                label = "Command",
                                                placeholder = "play workout playlist on spotify",
                                        )
                                        SettingsNote(
                                                "Anything you can say to the search bar works here.",
                                        )
                                }
                                "alert" ->
                                        SettingsNote(
                                                "Shows a call-style alert — \"call me when the timer ends\".",
                                        )
                                "start_focus" -> {
                                        DurationField(minutes, onChange = { minutes = it }, allowZero = false)
                                        SettingsNote("The minutes above become the session.")
                                }
                                "notify" -> TextField(text, { text = it }, label = "Reminder text")
                                "open_daily" ->
                                        SettingsNote("Opens your daily problem for today's date.")
                        }
                }
        }

        // The picker is composed after the form dialog and shows on top of it. Choosing an app or
        // closing resets picking to "" so the picker goes away.
        if (picking == "trigger")
                PickApp(
                        apps,
                        "App",
                        {
                                app = it
                                picking = ""
                        },
                        { picking = "" },
                )
        if (picking == "target")
                PickApp(
                        apps,
                        "App to " + (if (act == "lock_app") "lock" else "open"),
                        {
                                target = it
                                picking = ""
                        },
                        { picking = "" },
                )
}

/**
 * Shows one routine-related panel chosen by section, and hosts the template and builder dialogs.
 * The routine, pattern and place lists come from Routines calls, and a version counter forces them
 * to be re-read after any change made from this screen.
 */
@Composable
fun RoutinesSettings(
        store: Store,
        apps: List<AppInfo>,
        section: String,
) {
        val ctx = LocalContext.current
        val snack = LocalDsSnackbar.current

        val showBuilderState = remember { mutableStateOf(false) }
        var showBuilder by showBuilderState
        val showTemplatesState = remember { mutableStateOf(false) }
        var showTemplates by showTemplatesState
        val placeName = remember { mutableStateOf("") }
        val placeMsg = remember { mutableStateOf("") }
        // Bumping this counter changes a remember key, which makes the lists below call Routines
        // again. Each add, edit or permission result increments it.
        val versionState = remember { mutableIntStateOf(0) }
        var version by versionState
        // The list is re-read when the stored routines JSON changes or when the version is bumped.
        val routines = remember(store.routinesJson, version) { Routines.all() }
        // Patterns depend on the stored transitions and routines as well as the version, so any of
        // the three triggers a new call to Routines.patterns().
        val patterns = remember(store.transitions, store.routinesJson, version) { Routines.patterns() }
        // Places are keyed only on placesRaw. Bumping the version does not reload them; they
        // reload only when the stored place data changes.
        val places = remember(store.placesRaw) { Routines.places() }
        // The grant result is ignored. Any answer bumps the version, so the panels re-read their
        // data after the system dialog closes.
        val askPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { version++ }

        if (section == "routines") Panel {
                with(LauncherSettingsKtRoutinesSettings1(routines, ctx, snack, versionState, showBuilderState, showTemplatesState)) { invoke() }
        }
        // The patterns section shows a panel only when there is at least one pattern. Otherwise it
        // shows nothing at all.
        if (section == "patterns" && patterns.isNotEmpty()) Panel { with(LauncherSettingsKtRoutinesSettings2(patterns, ctx, versionState)) { invoke() } }
        if (section == "places") Panel {
                // The place name and the save message are kept here and passed down, along with the
                // permission launcher the panel uses.
                RoutinesSettingsPlaces(places, ctx, askPermission, store, snack, versionState, placeName, placeMsg)
        }
        if (section == "overlay") Panel { RoutinesSettingsOverlay(ctx) }

        if (showTemplates) {
                // The dialog's button and dismissal both simply hide it. It stays open after a
                // template is added, so several can be added in a row.
                DsDialog("Routine templates", { showTemplates = false }, "Done", { showTemplates = false }, null) {
                        // Each tap adds the template's routine with a new id; the version bump makes
                        // the routine list show it.
                        RoutinesSettingsList(versionState)
                }
        }

        if (showBuilder)
                // The builder only needs place names, so the places are mapped to their names
                // before being passed in.
                RoutineBuilder(apps, places.map { it.name }) { made: Routine? ->
                        showBuilder = false
                        // The builder closes on both Save and dismissal. Only a non-null routine
                        // is added and triggers a refresh.
                        if (made != null) {
                                Routines.add(made)
                                version++
                        }
                }
}
