/*
 * Builds the settings screen that controls notification mirroring, from the global switches down
 * to per-app Mirror and Reply choices. NotifMirrorSettings reads NotifMirrorPrefs, the synced
 * rules, AppRepo's app cache and notification-listener access into one NotifMirrorState snapshot.
 * It pairs that snapshot with a NotifMirrorActions set of callbacks and passes both to the
 * stateless NotifMirrorView. Each callback writes prefs or edits rules through NotifMirrorSync,
 * then bumps a counter so the snapshot is rebuilt. ago and clock turn stored millisecond
 * timestamps into the short text the view shows.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBanner
import `fun`.harshit.core.ds.DsBannerKind
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsGroupRow
import `fun`.harshit.core.ds.DsInsetGroup
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsToggle
import `fun`.harshit.core.ds.DsToggleRow
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.TextDim
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.caption1
import `fun`.harshit.studylauncher.AuditEntry
import `fun`.harshit.studylauncher.MessagingApps
import `fun`.harshit.studylauncher.MirrorApp
import `fun`.harshit.studylauncher.MirrorSafety
import `fun`.harshit.studylauncher.NotifMirror
import `fun`.harshit.studylauncher.NotifMirrorPrefs
import `fun`.harshit.studylauncher.NotifMirrorSync
import `fun`.harshit.studylauncher.data.AppRepo
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/** A small captioned switch, used for the per-app Mirror and Reply controls. */
@Composable
private fun MiniToggle(label: String, checked: Boolean, enabled: Boolean, onChange: (Boolean) -> Unit) {
    // The label dims to TextDim whenever the switch is disabled, so a blocked app's controls look
    // inactive as well as refusing input.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, color = if (enabled) TextLo else TextDim, style = Ds.type.caption1)
        DsToggle(checked, onChange, enabled = enabled)
    }
}

/**
 * None of the values read here are observed by Compose, so the tick counter is the only thing that
 * rebuilds the screen. Any new action that changes prefs or rules must bump tick, or the view
 * keeps showing stale values.
 */
@Composable
fun NotifMirrorSettings() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Bumped after every change so the remembered state below is rebuilt.
    var tick by remember { mutableIntStateOf(0) }
    // Survives configuration changes. The setter passed at the bottom caps the query at 40
    // characters.
    var query by rememberSaveable { mutableStateOf("") }

    // Runs once when the screen enters composition. The tick bump after the sync rebuilds the rows
    // from whatever rules it fetched.
    LaunchedEffect(Unit) {
        NotifMirrorSync.sync(true)
        tick++
    }

    // Bump tick whenever the screen resumes, such as on return from system settings.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { tick++ }

    // Keyed on tick, so access granted in system settings shows up when the ON_RESUME bump fires.
    val accessOn = remember(tick) {
        NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)
    }

    val state = remember(tick, query) {
        // Rules can be null, for example before any sync. In that case every app falls back to
        // mirrorAll's default of true, and there are no per-app rules or blocked prefixes.
        val rules = NotifMirrorPrefs.rulesAny()
        // Own apps are only listed while searching, and only when they are blocked.
        val installed = AppRepo.cache.filterNot {
            it.pkg.startsWith("fun.harshit.") &&
                (!MirrorSafety.blockedPackage(it.pkg) || query.length < 2)
        }
        val labels = installed.associate { it.pkg to it.label }

        // A package can come from several sources (known apps, reply-capable apps, rules, seen
        // apps); the set keeps one row per package.
        val pkgs = LinkedHashSet<String>()
        // Searching starts at two characters, so a one-character query lists apps exactly as an
        // empty one does. A search matches label or package name, ignoring case, and keeps only
        // the first 30 hits.
        if (query.length >= 2) {
            labels.filter { (pkg, label) ->
                label.contains(query, ignoreCase = true) || pkg.contains(query, ignoreCase = true)
            }.keys.take(30).forEach { pkgs.add(it) }
        } else {
            MessagingApps.KNOWN.keys.filter { it in labels }.forEach { pkgs.add(it) }
            NotifMirrorPrefs.replyCapable.filter { it in labels }.forEach { pkgs.add(it) }
            // Apps with a rule stay listed even when they are not installed, as long as they are
            // not blocked; labelOf then supplies their name.
            rules?.apps?.keys
                ?.filter { it in labels || !MirrorSafety.blockedPackage(it) }
                ?.forEach { pkgs.add(it) }
        }

        // Names are tried in order: installed label, known messaging app name, non-blank label
        // stored in the rules, then the bare package name. The state also carries this function so
        // audit rows can name apps.
        val labelOf: (String) -> String = { pkg ->
            labels[pkg]
                ?: MessagingApps.KNOWN[pkg]
                ?: rules?.app(pkg)?.label?.takeIf { it.isNotBlank() }
                ?: pkg
        }

        // Seen apps join the list only when not searching and only if they are installed.
        val seen = NotifMirrorPrefs.seen()
        if (query.length < 2) {
            seen.keys.filter { it in labels }.forEach { pkgs.add(it) }
        }

        // Without rules, mirroring defaults to on for every app.
        val mirrorAll = rules?.mirrorAll ?: true
        // Mirror uses the app's own rule if there is one, otherwise mirrorAll. Reply needs an
        // explicit true. A blocked app is forced off for both. Sorting puts the newest seen time
        // first by negating it: seen times 2000 and 1000 become -2000 and -1000, and never-seen
        // apps (0) come after all seen ones.
        val rows = pkgs.map { pkg ->
            val app = rules?.app(pkg)
            // This check also uses the rules' blockedPrefixes, while the installed filter above
            // uses the one-argument form.
            val blocked = MirrorSafety.blockedPackage(pkg, rules?.blockedPrefixes ?: emptySet())
            MirrorRow(
                pkg,
                labelOf(pkg),
                (app?.mirror ?: mirrorAll) && !blocked,
                app?.reply == true && !blocked,
                blocked,
            )
        }.sortedWith(
            // Blocked apps last, then the most recently seen, then by name.
            compareBy({ it.blocked }, { -(seen[it.pkg] ?: 0L) }, { it.label.lowercase() }),
        )

        // Pausing counts as on if either the local flag or the synced rule says kill. now is taken
        // once per rebuild, so every "ago" text on screen uses the same clock.
        val prefs = NotifMirrorPrefs
        NotifMirrorState(
            master = prefs.master,
            mirrorAll = mirrorAll,
            kill = prefs.killLocal || rules?.kill == true,
            callAlerts = prefs.callAlerts,
            syncState = prefs.rulesState,
            syncedAt = prefs.rulesAt,
            lastMirroredAt = prefs.lastMirroredAt,
            lastReply = prefs.lastReplyStatus,
            lastCall = prefs.lastCallStatus,
            accessOn = accessOn,
            rows = rows,
            audit = prefs.audit(),
            labelOf = labelOf,
            now = System.currentTimeMillis(),
        )
    }

    // Only the test action reports through this snackbar.
    val snack = LocalDsSnackbar.current

    // Remembered without keys, so the lambdas keep the context, scope and snackbar from the first
    // composition. They change tick through its state delegate, so the bumps still rebuild the
    // screen. The test action bumps tick too, so its new audit entry appears.
    val actions = remember {
        NotifMirrorActions(
            onMaster = { on ->
                NotifMirrorPrefs.master = on
                if (on) NotifMirror.syncSoon(true)
                tick++
            },
            onMirrorAll = { on ->
                NotifMirrorSync.edit { it.copy(mirrorAll = on) }
                tick++
            },
            onKill = { on ->
                val prefs = NotifMirrorPrefs
                prefs.killLocal = on
                NotifMirrorSync.edit { it.copy(kill = on) }
                prefs.addAudit(AuditEntry(System.currentTimeMillis(), "kill", "", if (on) "paused" else "resumed"))
                tick++
            },
            onCallAlerts = { on ->
                NotifMirrorPrefs.callAlerts = on
                NotifMirrorSync.edit { it.copy(calls = on) }
                tick++
            },
            onMirror = { row, on ->
                if (!row.blocked) {
                    // Switching Mirror off also clears Reply (row.reply && false). Switching it
                    // back on restores Reply only if the row's reply flag is still true.
                    NotifMirrorSync.edit { it.withApp(MirrorApp(row.pkg, row.label, on, row.reply && on)) }
                    tick++
                }
            },
            onReply = { row, on ->
                if (!row.blocked && row.mirror) {
                    // Reply can only change while the row is mirrored, and the stored rule always
                    // keeps mirror on.
                    NotifMirrorSync.edit { it.withApp(MirrorApp(row.pkg, row.label, true, on)) }
                    tick++
                }
            },
            onTest = {
                snack.say(
                    if (NotifMirror.sendTest(context)) "Test sent. Look at your PC."
                    else "Not sent: turn it on and sync the rules first.",
                )
                tick++
            },
            onRefresh = {
                scope.launch {
                    // Runs in the composition's scope, so it is cancelled if the screen leaves
                    // before the sync finishes.
                    NotifMirrorSync.sync(true)
                    tick++
                }
            },
            onClearAudit = {
                NotifMirrorPrefs.clearAudit()
                tick++
            },
            onAccess = {
                context.startActivity(
                    Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            },
        )
    }

    // Typing is limited to 40 characters here, before it reaches the state key.
    NotifMirrorView(state, query, { query = it.take(40) }, actions)
}

/**
 * Draws only from s and sends every change through a or onQuery, so it can be shown with any state
 * snapshot.
 */
@Composable
fun NotifMirrorView(
    s: NotifMirrorState,
    query: String,
    onQuery: (String) -> Unit,
    a: NotifMirrorActions,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Ds.space.L),
    ) {

        DsChipRow {
            // Any syncState other than the three known strings, including an empty one, reads as
            // not synced. Only "ok" highlights the chip.
            val sync = when (s.syncState) {
                "ok" -> "Rules synced ${clock(s.syncedAt)}"
                "unsupported" -> "Server not ready"
                "error" -> "Sync failed"
                else -> "Not synced yet"
            }
            DsChip(sync, s.syncState == "ok", a.onRefresh)
            // The chip is highlighted once anything has been mirrored, and tapping it refreshes
            // the rules like the other chips.
            DsChip(
                if (s.lastMirroredAt > 0L) "Mirrored ${ago(s.now, s.lastMirroredAt)}"
                else "Nothing mirrored yet",
                s.lastMirroredAt > 0L,
                a.onRefresh,
            )
            // Never highlighted, whatever the last reply status.
            DsChip(
                if (s.lastReply.isNotEmpty()) "Last reply: ${s.lastReply}" else "No replies yet",
                false,
                a.onRefresh,
            )
        }

        // Tapping Allow opens the system listener settings. On return, ON_RESUME bumps tick and
        // access is checked again.
        if (!s.accessOn) {
            DsBanner(
                "Notification access is off, so nothing can be mirrored.",
                kind = DsBannerKind.Warning,
                actionLabel = "Allow",
                onAction = a.onAccess,
            )
        }

        // Shown next to the sync chip's "Server not ready" text for the same state.
        if (s.syncState == "unsupported") {
            DsBanner(
                "Your server does not offer this yet. Nothing is sent until it does.",
                kind = DsBannerKind.Info,
            )
        }

        DsInsetGroup(
            header = "Notifications on PC",
            footer = "Notifications appear on your PC, and you can reply there for the apps you allow. " +
                "Codes, passwords, banking, payment and authenticator apps are never sent, whatever you choose here.",
        ) {
            DsToggleRow(
                "Show on my PC",
                s.master,
                a.onMaster,
                subtitle = "Nothing is sent while this is off",
            )
            DsToggleRow(
                "Show all apps",
                s.mirrorAll,
                a.onMirrorAll,
                subtitle = if (s.mirrorAll) "Every app except the blocked ones. Turn single apps off below."
                else "Only the apps you switch on below",
            )
            DsToggleRow(
                "Pause everything",
                s.kill,
                a.onKill,
                subtitle = "Stops mirroring, replies and call actions at once",
            )
            DsToggleRow(
                "Call alerts",
                s.callAlerts,
                a.onCallAlerts,
                subtitle = if (s.lastCall.isEmpty()) "Answer or decline from the PC (needs Keel Phone)"
                else "Last call action: ${s.lastCall}",
            )
        }

        DsSearchField(query, onQuery, Modifier.fillMaxWidth(), "Search apps")

        DsInsetGroup(
            header = "Apps",
            footer = "Apps that notified you recently come first. " +
                "Mirror shows an app on the PC; Reply also lets the PC answer, and is always opt-in.",
        ) {
            // The hint uses the same two-character threshold as the search in the state builder.
            if (s.rows.isEmpty()) {
                DsGroupRow(
                    "No apps found",
                    subtitle = if (query.length >= 2) "Try another name" else "Search for an app to add it",
                )
            }
            s.rows.forEach { r ->
                DsGroupRow(
                    r.label,
                    subtitle = when {
                        // Blocked is checked first. Reply comes before plain mirroring because a
                        // reply-enabled row is also mirrored.
                        r.blocked -> "Blocked for safety"
                        r.reply -> "On PC, reply allowed"
                        r.mirror -> "On PC"
                        else -> "Off"
                    },
                    trailing = {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(Ds.space.S),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Blocked rows have both switches disabled. Reply is enabled only
                            // while Mirror is on, matching the guard in onReply.
                            MiniToggle("Mirror", r.mirror && !r.blocked, !r.blocked) { a.onMirror(r, it) }
                            MiniToggle("Reply", r.reply && !r.blocked, !r.blocked && r.mirror) { a.onReply(r, it) }
                        }
                    },
                )
            }
        }

        DsInsetGroup(
            header = "Recent activity",
            footer = "The last 50 actions: app, time and result. Message text is never kept here.",
        ) {
            // An empty list shows a placeholder row, and the Clear button below is disabled.
            if (s.audit.isEmpty()) {
                DsGroupRow(
                    "Nothing yet",
                    subtitle = "Replies and call actions from the PC show up here",
                )
            }
            // Only the first 12 entries of the audit list are drawn. Unknown kinds are shown with
            // a capitalised first letter.
            s.audit.take(12).forEach { e ->
                val kind = when (e.kind) {
                    "reply" -> "Reply"
                    "test" -> "Test"
                    "call" -> "Call"
                    else -> e.kind.replaceFirstChar { it.uppercase(Locale.ROOT) }
                }
                // A reply entry with status "failed" and detail "rate_limited" shows as "Reply ·
                // failed (rate limited)".
                DsGroupRow(
                    s.labelOf(e.pkg),
                    subtitle = "$kind · ${e.status}" +
                        if (e.detail.isNotEmpty()) " (${e.detail.replace('_', ' ')})" else "",
                    tag = clock(e.at),
                )
            }
        }

        Column(verticalArrangement = Arrangement.spacedBy(Ds.space.S)) {
            // Enabled under the same conditions the test send needs: master on, not paused, and
            // rules synced.
            DsButton(
                "Test: mirror a test notification",
                a.onTest,
                Modifier.fillMaxWidth(),
                DsButtonStyle.Tonal,
                enabled = s.master && !s.kill && s.syncState == "ok",
            )
            Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.S)) {
                DsButton(
                    "Refresh rules",
                    a.onRefresh,
                    style = DsButtonStyle.Ghost,
                )
                // Disabled when the audit list is empty.
                DsButton(
                    "Clear activity",
                    a.onClearAudit,
                    style = DsButtonStyle.Ghost,
                    enabled = s.audit.isNotEmpty(),
                )
            }
        }
    }
}

/**
 * A time of zero or less means "never". A time in the future counts as zero elapsed, so it reads
 * "just now".
 */
fun ago(now: Long, t: Long): String {
    if (t <= 0L) return "never"
    // For example, 50 s is "1 min ago" because 0 minutes is raised to 1. 7,200 s is "2 h ago",
    // 100,000 s is "yesterday", and 200,000 s is "2 days ago".
    val secs = ((now - t) / 1000).coerceAtLeast(0L)
    return when {
        secs < 45L -> "just now"
        secs < 3600L -> "${(secs / 60).coerceAtLeast(1L)} min ago"
        secs < 86_400L -> "${secs / 3600} h ago"
        secs < 172_800L -> "yesterday"
        else -> "${secs / 86_400} days ago"
    }
}

/**
 * Shows only the time of day in the default locale's short style, so an entry from an earlier day
 * looks the same as one from today.
 */
private fun clock(t: Long): String =
    DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(t))
