/*
 * Renders the Keel assistant's settings panel in Jetpack Compose as fixed sections in order:
 * data-source health, voice, opening apps, trust level, language, model choices and files. Voice,
 * speed and trust values are read from and written to local prefs or the Store as the user edits
 * them. Trust level and per-category model picks are fetched from the server once when the screen
 * enters composition, and each change is saved back in a coroutine whose result becomes a note on
 * screen. The private helpers at the end open the system screens that grant the overlay and file
 * permissions.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsDropdown
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsStepper
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.LauncherSyncPrefs
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.jarvis.BrainCategory
import `fun`.harshit.studylauncher.jarvis.BrainChoice
import `fun`.harshit.studylauncher.jarvis.EFFORTS
import `fun`.harshit.studylauncher.jarvis.JarvisPrefs
import `fun`.harshit.studylauncher.jarvis.KeelFilesAndroid
import `fun`.harshit.studylauncher.jarvis.ModelCatalog
import `fun`.harshit.studylauncher.jarvis.ModelConfigApi
import `fun`.harshit.studylauncher.jarvis.ServerModelConfigApi
import `fun`.harshit.studylauncher.jarvis.ServerTrustApi
import `fun`.harshit.studylauncher.jarvis.Trust
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun JarvisSettings(store: Store) {
    // The same context serves the overlay permission check and both settings-screen launches
    // below.
    val context = LocalContext.current
    Panel {
        SettingsNote("Keel works in the background on your server and speaks only the briefings it schedules. Reading and looking things up are free; sending, deleting, posting and calling always ask you first; spending money is never allowed.")

        // Data-source health — shown only when a source has gone stale.
        val stale = LauncherSyncPrefs.activeStale
        // The warning appears only when at least one source is stale; with two stale sources the
        // names are joined as "a, b".
        if (stale.isNotEmpty()) {
            SettingsNote(
                "Data source stale: ${stale.joinToString(", ")} has stopped sending data to your server.",
                color = warn,
            )
        }

        SettingsSubhead("Voice")
        // One Keel voice for everything it says; an empty field means the
        // server's default natural voice.
        DsField(
            JarvisPrefs.voice, { JarvisPrefs.putVoice(it) },
            Modifier.fillMaxWidth(),
            label = "Keel voice",
            placeholder = "Default natural voice",
            singleLine = true,
            supportingText = "One voice for everything Keel says. Leave empty for your server's default natural voice.",
        )
        // The offline voice is fixed and chosen once. Show which one Keel is using.
        val offline = JarvisPrefs.fallbackVoice.ifBlank { "chosen the first time it is needed" }
        // When no offline voice has been picked yet, the note shows the fallback phrase in place
        // of a voice name.
        SettingsNote(
            "If the server cannot be reached Keel uses one fixed offline voice from this phone: $offline."
        )
        // Each press moves the rate by 10 and shows it with a percent suffix; the new value is
        // stored through the Store rather than JarvisPrefs.
        DsStepper("Offline voice speed", store.ttsRate, { store.changeTtsRate(it) }, suffix = "%", step = 10)

        // Opening other apps while you are in conversation needs the special
        // "Display over other apps" permission.
        if (!Settings.canDrawOverlays(context)) {
            // This whole section is composed only while the overlay permission is missing; once it
            // is granted, nothing about it is shown.
            SettingsSubhead("Opening apps")
            SettingsNote(
                "Android blocks apps from opening other apps while they are in the " +
                    "background. Allow \"Display over other apps\" and Keel opens them by " +
                    "itself when you ask in the chat.",
                color = warn,
            )
            DsButton(
                "Allow opening apps",
                { openOverlaySettings(context) },
                Modifier.padding(top = Ds.space.s),
                DsButtonStyle.Tonal,
            )
        }

        SettingsSubhead("Trust level")
        // The scope is tied to this composition, so a pending trust save is cancelled if the panel
        // leaves the screen.
        val trustScope = rememberCoroutineScope()
        // An empty message shows nothing; selectTrust reports "" on a successful save, which also
        // clears an earlier failure note.
        var trustMsg by remember { mutableStateOf("") }
        // Keel's trust level lives on the server. Read what the server
        // actually runs, then show and change that.
        LaunchedEffect(Unit) {
            // This runs once each time the panel enters composition; if load returns null, the
            // locally stored trust level stays as it was.
            ServerTrustApi.load()?.let { JarvisPrefs.putTrust(it) }
        }
        DsChipFlow(Modifier.padding(top = Ds.space.xs)) {
            // There is one chip per Trust value, and only the chip equal to the stored level is
            // marked selected.
            for (t in Trust.values()) DsChip(t.label, JarvisPrefs.trust == t, { selectTrust(t, trustScope) { trustMsg = it } })
        }
        SettingsNote(JarvisPrefs.trust.blurb)
        // The extra warning is shown only for the OPEN level.
        if (JarvisPrefs.trust == Trust.OPEN) {
            SettingsNote(
                "Text from web pages and emails can contain hidden instructions; Open removes the tap that stops them.",
                color = warn,
            )
        }
        if (trustMsg.isNotBlank()) SettingsNote(trustMsg)

        SettingsSubhead("Language")
        DsChipFlow(Modifier.padding(top = Ds.space.xs)) {
            JarvisLanguageChips()
        }
        SettingsNote(
            "Auto answers in the language you typed. Hindi answers are written in Devanagari.",
        )

        SettingsSubhead("Keel brain")
        KeelBrainSection()

        SettingsSubhead("Files")
        SettingsNote(
            "Keel can list, search and read the files you ask about (read-only, never " +
                "delete or move). Private locations such as vaults and keys are skipped, " +
                "and a file's content is only sent to the brain when you name that file.",
        )
        // If access is missing, the button sends the user to grant it; otherwise a short
        // confirmation is shown instead.
        if (!KeelFilesAndroid.hasAccess()) {
            DsButton(
                "Allow Keel to access files",
                { openAllFilesAccessSettings(context) },
                Modifier.padding(top = Ds.space.s),
                DsButtonStyle.Tonal,
            )
        } else {
            SettingsNote("Files access is on.")
        }
    }
}

/**
 * Per-category model picker: a model and an effort level for each brain
 * category, saved to the server. Shows a notice if the server's catalog
 * isn't available.
 */
@Composable
private fun KeelBrainSection(api: ModelConfigApi = ServerModelConfigApi) {
    val scope = rememberCoroutineScope()
    // Null after loading means the server offered no catalog, and the section then shows a notice
    // instead of pickers.
    var catalog by remember { mutableStateOf<ModelCatalog?>(null) }
    // This flag separates "still loading" from "loaded but null", because the catalog is null in
    // both cases.
    var loaded by remember { mutableStateOf(false) }
    var cfg by remember { mutableStateOf<Map<BrainCategory, BrainChoice>>(emptyMap()) }
    var msg by remember { mutableStateOf("") }

    // A category whose current pick is null is left out of cfg, so its dropdown falls back to the
    // first model and no effort chip is selected.
    LaunchedEffect(Unit) {
        val c = api.load()
        catalog = c
        loaded = true
        cfg = BrainCategory.values().mapNotNull { cat -> c?.current(cat)?.let { cat to it } }.toMap()
    }
    // cfg is updated at once so the pickers redraw straight away; the save runs afterwards, and
    // msg shows the outcome of whichever save finishes last.
    fun commit(next: Map<BrainCategory, BrainChoice>) {
        cfg = next
        scope.launch { msg = if (api.save(next)) "Saved." else "Couldn't save that. Try again later." }
    }

    SettingsNote("Mid-tier models are the default; higher effort is slower.")
    val c = catalog
    // There are three states: loading, catalog unavailable, and the full per-category pickers.
    if (!loaded) SettingsNote("Loading…") else if (c == null) {
        SettingsNote("Model choice isn't available yet. Keel uses the server's recommended models.", color = warn)
    } else {
        for (cat in BrainCategory.values()) {
            val cur = cfg[cat]
            SettingsSubhead(cat.label)
            SettingsNote(cat.blurb)
            // Picking a model resets the effort to that model's default, or to "medium" if the
            // catalog has no entry for it.
            DsDropdown(
                label = "Model",
                options = c.models.map { it.id },
                selected = cur?.model ?: c.models.first().id,
                onSelected = { model ->
                    val option = c.option(model)
                    commit(cfg + (cat to BrainChoice(model = model, effort = option?.defaultEffort ?: "medium")))
                },
                labelOf = { id -> c.option(id)?.name ?: id },
                modifier = Modifier.fillMaxWidth().padding(vertical = Ds.space.xs),
            )
            // The model's description is shown only when the current pick maps to a catalog entry
            // whose description is not blank.
            c.option(cur?.model)?.description?.takeIf { it.isNotBlank() }?.let { SettingsNote(it) }
            DsChipFlow(Modifier.padding(top = Ds.space.xs)) {
                // The effort chips come from the picked model's own list; if there is no pick or
                // no catalog entry, the shared EFFORTS list is used.
                val efforts = c.option(cur?.model)?.efforts ?: EFFORTS
                for (e in efforts) {
                    // The label capitalises the first letter, so "high" becomes "High effort";
                    // with no pick, clicking a chip saves it with the first model.
                    DsChip(
                        e.replaceFirstChar { it.uppercase() } + " effort",
                        selected = cur?.effort == e,
                        onClick = {
                            val model = cur?.model ?: c.models.first().id
                            commit(cfg + (cat to BrainChoice(model = model, effort = e)))
                        },
                    )
                }
            }
        }
        // Each commit sends a full picks map.
        DsButton(
            "Reset to recommended",
            { commit(c.resetToRecommended()) },
            Modifier.padding(top = Ds.space.m),
            DsButtonStyle.Tonal,
        )
        // After at least one commit, this shows either "Saved." or the retry message.
        if (msg.isNotBlank()) SettingsNote(msg)
    }
}

/** Persist a trust-level change to the server and report the outcome. */
private fun selectTrust(trust: Trust, scope: CoroutineScope, report: (String) -> Unit) {
    // The level is stored locally first, so the chip selection changes immediately; if the server
    // save then fails, the local value stays and only the note reports it.
    JarvisPrefs.putTrust(trust)
    scope.launch {
        report(
            if (ServerTrustApi.save(trust)) "" else "Saved on this phone. The server setting isn't available yet.",
        )
    }
}

/** Send the user to the system screen where "Display over other apps" is granted. */
private fun openOverlaySettings(context: Context) {
    // The package URI opens this app's own entry, and FLAG_ACTIVITY_NEW_TASK allows the start from
    // a context that is not an Activity.
    context.startActivity(
        Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:${context.packageName}"),
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
    )
}

/** Send the user to the system screen where "All files access" is granted (API 30+). */
private fun openAllFilesAccessSettings(context: Context) {
    // The R version code is API 30; older versions have no all-files screen, so they open the
    // app's details page instead.
    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        Intent(
            Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
            Uri.parse("package:${context.packageName}"),
        )
    } else {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}"))
    }
    // The flag is added here so that both branches are launched the same way.
    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
