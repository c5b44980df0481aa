/*
 * Draws the screen that lists the family's apps as cards with open, install, update and uninstall
 * actions, along with the card and icon pieces it uses. MyAppsScreen reads catalog, tick, focus,
 * busy and loaded state from Suite. It builds sorted rows, adds extra rows for family apps the
 * catalog lacks, and hands each row to SuiteCard, which draws SuiteIcon and picks one button from
 * the row's state. Installs run through Suite.launch and report back through the snackbar and the
 * needsPermission flag, which reveals a card that opens the unknown-sources settings page.
 * Uninstall goes through a confirm dialog driven by uninstallFor.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsLoadSwap
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.DsTopBar
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.core.ds.onTint
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.FamilyApps
import `fun`.harshit.studylauncher.Shizuku
import `fun`.harshit.studylauncher.Suite
import `fun`.harshit.studylauncher.SuiteApp
import `fun`.harshit.studylauncher.SuiteBusy
import `fun`.harshit.studylauncher.SuiteRow
import `fun`.harshit.studylauncher.SuiteState
import kotlinx.coroutines.launch

// ── My apps — one card per app in the family ──────────────────

@Composable
fun MyAppsScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = LocalContext.current
    val scope = rememberCoroutineScope()
    val snack = LocalDsSnackbar.current
    var needsPermission by remember { mutableStateOf(false) }
    var uninstallFor by remember { mutableStateOf<SuiteApp?>(null) }

    // Runs once when the screen enters composition and passes minAgeMs = 30_000L, while the resume
    // path and the buttons call refresh with no arguments or with force = true.
    LaunchedEffect(Unit) { Suite.refresh(minAgeMs = 30_000L) }

    // every return to the screen re-checks Shizuku and the catalog
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // Shizuku.refresh and Suite.bump run at once in the resume callback. Only the catalog
        // refresh is launched in the screen's scope, so it is cancelled if the screen leaves
        // composition.
        Shizuku.refresh(c); Suite.bump(); scope.launch { Suite.refresh() }
    }

    // catalog, tick and focus are the keys of the rows cache below, so a change to any of them
    // rebuilds the list.
    val catalog = Suite.catalog
    val tick = Suite.tick
    val focus = Suite.focusPkg

    DisposableEffect(Unit) { onDispose { } }

    // the focused app goes first
    val rows = remember(catalog, tick, focus) {
        // sortedByDescending on a Boolean puts true first and is stable, so the focused package
        // moves to the top and the rest keep Suite.rows order. For example, rows A, B, C with
        // focus B give B, A, C. With focus null every key is false and the order is unchanged.
        Suite.rows(c).sortedByDescending { focus != null && it.app.pkg == focus }
    }
    // family apps the catalog doesn't list, shown as installed rows
    val familyApps = FamilyApps.list
    val extras: List<SuiteRow> = remember(rows, familyApps, tick) {
        // mapNotNull drops rows whose pkg is null, so only real package names count as already
        // listed.
        val known = rows.mapNotNull { it.app.pkg }.toSet()
        familyApps.filter { it.pkg !in known }.map { fa ->
            val row = Suite.rowFor(c, SuiteApp(fa.pkg, fa.label, fa.pkg, fa.pkg, 0, null))
            // The state is set to INSTALLED whatever rowFor returned, and a missing version name
            // becomes "?".
            SuiteRow(row.app, row.installedName ?: "?", row.installedCode, SuiteState.INSTALLED, null)
        }
    }
    // Counted from rows only; extras are always INSTALLED, so they never add to this count.
    val updatesAvailable = rows.count { it.state == SuiteState.UPDATE }
    // Any busy entry disables Update all, so a second batch cannot be started from that button
    // while one is running.
    val anyBusy = Suite.busy.isNotEmpty()

    // Runs in Suite's own scope instead of the screen scope, then writes needsPermission and shows
    // the message. Each result overwrites the flag, so a later install that needs no permission
    // hides the card again.
    fun install(app: SuiteApp) {
        Suite.launch {
            val r = Suite.install(app, true)
            needsPermission = r.needsPermission
            snack.say(r.message)
        }
    }

    Column(modifier.fillMaxSize()) {
        DsTopBar(
            title = "My apps", onBack = onBack,
            actions = {
                IconButton(onClick = { scope.launch { Suite.refresh(force = true) } }) {
                    Icon(Icons.Default.Refresh, "Refresh")
                }
            },
        )

        PullRefresh({ Suite.refresh(force = true) }) {
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(bottom = Ds.space.xxl),
                verticalArrangement = Arrangement.spacedBy(Ds.space.m),
            ) {
                val empty = catalog.isEmpty()
                // The first argument stays null until Suite.loaded is true and becomes true
                // afterwards; the skeleton shown in the meantime is a spinner.
                DsLoadSwap(
                    if (Suite.loaded) true else null,
                    skeleton = { CircularProgressIndicator() },
                ) { _ ->
                    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.m)) {
                        // An empty catalog still shows the extras further down, because the
                        // family-app rows are built without the catalog.
                        if (empty) {
                            Text("No catalog")
                            Text("Pull to refresh to fetch the app list")
                            TextButton(onClick = { scope.launch { Suite.refresh(force = true) } }) { Text("Retry") }
                        }

                        if (updatesAvailable > 0) {
                            // One tap starts a separate install for every UPDATE row, and each
                            // install posts its own message.
                            Button(
                                onClick = {
                                    rows.filter { it.state == SuiteState.UPDATE }.forEach { install(it.app) }
                                },
                                enabled = !anyBusy,
                                modifier = Modifier.fillMaxWidth(),
                            ) { Text("Update all") }
                        }

                        if (needsPermission) {
                            // Opens the unknown-sources page for this package. NEW_TASK is added
                            // because the composition context need not be an activity, and any
                            // failure to start the page is swallowed.
                            DsCard(
                                Modifier.fillMaxWidth(),
                                onClick = {
                                    try { c.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse("package:${c.packageName}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) } catch (_: Throwable) {}
                                },
                            ) {
                                Column {
                                    Text("Allow installs from this app — one-time")
                                    Text("Then automatic updates work. Tap to open Settings.")
                                }
                            }
                        }

                        (rows + extras).forEach { row ->
                            SuiteCard(
                                row = row,
                                busy = Suite.busy[row.app.pkg],
                                focused = focus != null && row.app.pkg == focus,
                                onOpen = {
                                    row.app.pkg?.let { p ->
                                        c.packageManager.getLaunchIntentForPackage(p)?.let { c.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                                    }
                                },
                                onInstall = { install(row.app) },
                                onUninstall = { uninstallFor = row.app },
                            )
                        }
                    }
                }
            }
        }
    }

    // The dialog shows while uninstallFor is set. onConfirm copies the app to a local and clears
    // the state before calling Suite.uninstall, so the dialog closes and the call still gets the
    // app.
    uninstallFor?.let { ua ->
        DsDialog(
            title = "Uninstall ${ua.name}?", onDismiss = { uninstallFor = null }, confirmLabel = "Uninstall",
            onConfirm = {
                val a = ua
                uninstallFor = null
                snack.say(Suite.uninstall(c, a))
            },
            body = "Android will ask you to confirm. The app's own data goes with it.",
            destructive = true,
        )
    }
}

/**
 * Card for one row: icon, name in violet when focused, installed version and a single action. A
 * non-null busy replaces the action with a spinner and disables Uninstall. UPDATE gets Update,
 * INSTALLED gets Open, and every other state gets Install, which calls the same onInstall as
 * Update.
 */
@Composable
internal fun SuiteCard(
    row: SuiteRow, busy: SuiteBusy?, focused: Boolean,
    onOpen: () -> Unit, onInstall: () -> Unit, onUninstall: () -> Unit,
) {
    val app = row.app
    // release-notes drawer, kept per app across recreation
    var notesOpen by rememberSaveable("suite-notes-${app.id}") { mutableStateOf(false) }
    val latest = app.latest
    DsCard(Modifier.fillMaxWidth().dsSize()) {
        Column(verticalArrangement = Arrangement.spacedBy(Ds.space.m)) {
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
            ) {
                SuiteIcon(row)

                Column(Modifier.weight(1f)) {
                    Text(app.name, style = Ds.type.title, color = if (focused) violet else Color.Unspecified)
                    // Shows "v?" when no version name is known.
                    Text("v${row.installedName ?: "?"}")
                }

                if (busy != null) CircularProgressIndicator(Modifier.size(24.dp))
                else when (row.state) {
                    SuiteState.UPDATE -> Button(onClick = onInstall) { Text("Update") }
                    SuiteState.INSTALLED -> Button(onClick = onOpen) { Text("Open") }
                    else -> Button(onClick = onInstall) { Text("Install") }
                }
            }

            // The text-button row is left out when there are neither notes nor an uninstall, so
            // spacedBy adds no empty gap.
            if (latest != null || row.installed) {
                Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.m)) {
                    if (latest != null) {
                        TextButton(onClick = { notesOpen = !notesOpen }) { Text(if (notesOpen) "Hide notes" else "What's new") }
                    }
                    if (row.installed) {
                        TextButton(onClick = onUninstall, enabled = busy == null) { Text("Uninstall") }
                    }
                }
            }

            // latest is checked again because saved state can bring notesOpen back as true after
            // latest has become null.
            if (notesOpen && latest != null) {
                Text(latest.notes)
            }
        }
    }
}

/**
 * Shows the installed app's icon drawn into a 144 by 144 bitmap. It falls back to the name's first
 * letter in upper case over a violet tint when the app isn't installed, has no package, or the
 * icon lookup throws. An empty name gives empty text.
 */
@Composable
internal fun SuiteIcon(
    row: SuiteRow,
) {
    val c = LocalContext.current
    val pkg = row.app.pkg
    // the installed app's own icon, re-read when the package or its version code changes; the first letter is the fallback
    val icon = remember(pkg, row.installedCode) {
        if (!row.installed || pkg == null) null
        else runCatching { c.packageManager.getApplicationIcon(pkg).toBitmap(144, 144).asImageBitmap() }.getOrNull()
    }

    Box(
        Modifier.size(Ds.size.appIcon).clip(Ds.shape.medium).background(violet.copy(alpha = 0.22f)),
        contentAlignment = Alignment.Center,
    ) {
        if (icon != null) Image(icon, contentDescription = null, modifier = Modifier.fillMaxSize())
        else Text(row.app.name.take(1).uppercase(), color = onTint(violet), style = Ds.type.title)
    }
}

/** Installs or updates [app] in the suite's own scope and says the result; a needed permission shows the install card. */
internal fun install(snack: DsSnack, needsPermission: MutableState<Boolean>, app: SuiteApp) {
    // Same steps as the local install in MyAppsScreen, but the flag is written through the passed
    // MutableState, so it can be called from outside that composable.
    Suite.launch {
        val r = Suite.install(app, true)
        needsPermission.value = r.needsPermission
        snack.say(r.message)
    }
}
