/*
 * Renders the home-screen card for the one mission that store.activeMission() returns, plus the
 * dialog that creates, edits or ends it. MissionCard reads the mission from Store and today's
 * counts from StudyState. With no mission it shows a kind picker; otherwise it shows progress
 * tiles, action chips and, for interviews, problems fetched by rememberLikelyAsked. MissionEditor
 * keeps its own copy of each field and writes back through store.saveMission only on Save, while
 * its lock switches and release codes go straight to Store. Chosen apps and problem slugs are
 * handed upward through onAppPicked and onSlugPicked.
 */
package `fun`.harshit.studylauncher.ui

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsMetric
import `fun`.harshit.core.ds.DsProgress
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.fillMaxWidth
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.Ok
import `fun`.harshit.core.ds.TextHi
import `fun`.harshit.core.ds.Violet
import `fun`.harshit.core.ds.dsGlass
import `fun`.harshit.studylauncher.FocusSessions
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Mission
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState
import `fun`.harshit.studylauncher.data.arr
import `fun`.harshit.studylauncher.data.str
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonPrimitive

/**
 * Pairs of stored kind key and chip label. The order sets the chip order in both the picker and
 * the editor, and emoji() takes the label text before its first space.
 */
internal val kinds = listOf("interview" to "🎯 Interview", "exam" to "📝 Exam", "project" to "🛠 Project", "skill" to "🌱 Skill")

@Composable
fun MissionCard(
    s: StudyState, focus: FocusState, store: Store,
    list: List<AppInfo>, onAppPicked: (AppInfo) -> Unit, onSlugPicked: (String) -> Unit,
) {
    val context = LocalContext.current
    val snack = LocalDsSnackbar.current
    val scope = rememberCoroutineScope()
    // A non-null value shows MissionEditor; the editor's done callback clears it.
    var editing by remember { mutableStateOf<Mission?>(null) }
    var showPlan by remember { mutableStateOf(false) }
    var showMock by remember { mutableStateOf(false) }
    val m = store.activeMission()

    if (m == null) {
        Panel {
            CardHeader("What are you preparing for?", subtitle = "Pick one: countdown, daily goals, distractions locked until done.")
            DsChipFlow {
                kinds.forEach { (k, label) ->
                    DsChip(label, selected = false, onClick = { editing = Mission("", k, "", 0, 0, "") })
                }
            }
        }
        editing?.let { MissionEditor(it, list, store) { editing = null } }
        return
    }

    // This is null when the deadline isn't an ISO date, because LocalDate.parse throws and
    // runCatching absorbs it. Today 2026-06-10 with deadline 2026-06-20 gives 10; a past deadline
    // gives a negative count.
    val daysLeft = runCatching { ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(m.deadline)) }.getOrNull()
    val focusedToday = store.focusMinutesToday()
    // A goal of zero or less counts as met, so a mission without that goal never holds back ready.
    val problemsDone = m.problems <= 0 || s.solvedToday >= m.problems
    val focusDone = m.focusMin <= 0 || focusedToday >= m.focusMin
    val ready = problemsDone && focusDone
    // Keyed on the scope, so the same lambda is reused across recompositions; each tap launches a
    // new coroutine in the card's scope.
    val snooze = remember(scope) { { scope.launch { MissionCardSnoozeCoroutine()() } } }
    // Project missions never show the revision line.
    val hasRev = m.kind != "project" && s.revisionDue > 0
    val likely = rememberLikelyAsked(m.name, m.kind == "interview")

    // Starts a focus session sized to what is left of today's goal, then opens the project app or the next problem.
    fun begin() {
        // When a focus goal exists this is at least 25, even after the goal is already met;
        // without a focus goal it is 45.
        val remaining = if (m.focusMin > 0) (m.focusMin - focusedToday).coerceAtLeast(25) else 45
        // A session is started only when none is running, so tapping Begin mid-session just
        // navigates.
        if (!store.sessionActive) {
            // The value is capped at 90, then rounded up to a multiple of 5. For example, goal 120
            // with 83 done leaves 37, and (37 + 4) / 5 * 5 = 40; a remaining 120 is capped to 90
            // and stays 90.
            val mins = (remaining.coerceAtMost(90) + 4).let { it / 5 * 5 }
            FocusSessions.start(context, mins)
            // Undo on the snackbar stops the session that was just started.
            snack.undo("Focus $mins min started. Distracting apps are locked.") { FocusSessions.stop(context) }
        }
        when {
            // A project opens its app only if that package is still in the list; otherwise nothing
            // opens. Other kinds go to the first "revise" plan item, then the first plan item, then
            // the daily problem.
            m.kind == "project" && m.appPkg.isNotBlank() -> list.firstOrNull { it.pkg == m.appPkg }?.let(onAppPicked)
            else -> s.plan.firstOrNull { it.kind == "revise" }?.slug?.let(onSlugPicked)
                ?: (s.plan.firstOrNull()?.slug ?: s.daily?.slug)?.let(onSlugPicked)
        }
    }

    Panel(padding = Dp.Unspecified, glow = false) {
        CardHeader(
            "${emoji(m.kind)} ${m.name}",
            subtitle = when {
                // An unparseable deadline is shown as the raw text the user typed.
                daysLeft == null -> m.deadline
                daysLeft < 0 -> "Deadline passed"
                else -> "$daysLeft days left"
            },
        )
        // A tile appears only for a goal above zero.
        if (m.problems > 0) ProgTile("Problems today", s.solvedToday, m.problems, "", problemsDone)
        if (m.focusMin > 0) ProgTile("Focus today", focusedToday, m.focusMin, " min", focusDone)
        if (hasRev) Text("${s.revisionDue} due for revision", color = textLo, style = Ds.type.caption)
        DsChipFlow {
            // Once goals are met, only the label changes; tapping the chip still runs begin().
            DsChip(if (ready) "Goals met" else "Begin", selected = ready, onClick = { begin() })
            DsChip("Plan", selected = false, onClick = { showPlan = true })
            DsChip("Mock", selected = false, onClick = { showMock = true })
            DsChip("Snooze", selected = false, onClick = { snooze() })
            DsChip("Edit", selected = false, onClick = { editing = m })
        }
        if (likely.isNotEmpty()) {
            DsChipFlow {
                likely.forEach { (slug, title) ->
                    DsChip(title.ifEmpty { slug }, selected = false, onClick = { onSlugPicked(slug) })
                }
            }
        }
    }

    // The mock banner appears only for non-project missions.
    if (m.kind != "project") MockBanner(onSlugPicked)
    // Choosing a plan item closes the dialog before reporting the slug.
    if (showPlan) PlanDialog(m, { slug -> showPlan = false; onSlugPicked(slug) }) { showPlan = false }
    if (showMock) MockStartDialog(m, onSlugPicked) { showMock = false }
    editing?.let { MissionEditor(it, list, store) { editing = null } }
}

/** Mission editor: name, kind, deadline, daily goals and the project app. */
@Composable
private fun MissionEditor(initial: Mission, list: List<AppInfo>, store: Store, done: () -> Unit) {
    val context = LocalContext.current
    // Each field is seeded from initial once, when the editor first enters composition.
    var name by remember { mutableStateOf(initial.name) }
    var kind by remember { mutableStateOf(initial.kind) }
    var deadline by remember { mutableStateOf(initial.deadline) }
    var expanded by remember { mutableStateOf(false) }
    var problems by remember { mutableIntStateOf(initial.problems) }
    var focusMin by remember { mutableIntStateOf(initial.focusMin) }
    var appPkg by remember { mutableStateOf(initial.appPkg) }
    var pickApp by remember { mutableStateOf(false) }
    // A non-null value shows the release-code dialog; it is set whenever a new hard key is made.
    var releaseCode by remember { mutableStateOf<String?>(null) }
    val confirmEnd = rememberConfirm(
        "End this mission?",
        "Your goals, countdown and mission lock for this mission are removed.",
        "End mission",
    ) {
        store.saveMission(null)
        done()
    }
    releaseCode?.let { code ->
        var copied by remember(code) { mutableStateOf(false) }
        var waited by remember(code) { mutableStateOf(false) }
        LaunchedEffect(code) {
            delay(3000L)
            waited = true
        }
        // The dialog can only be closed once the code was copied or 3 s have passed.
        val canClose = copied || waited
        DsDialog(
            "Your release code",
            {},
            if (canClose) "I saved it" else "Copy it, or wait 3 s",
            { if (canClose) releaseCode = null },
            null,
        ) {
            Text(code, style = Ds.type.title)
            DsButton("Copy", {
                context.getSystemService(ClipboardManager::class.java)
                    ?.setPrimaryClip(ClipData.newPlainText("Release code", code))
                // copied is set even when the clipboard service lookup returns null.
                copied = true
            }, style = DsButtonStyle.Ghost)
        }
    }
    DsDialog("Your mission", done, "Save", {
        // With a blank name the dialog closes without saving, so a new mission is discarded.
        if (name.isNotBlank()) {
            // The name is trimmed. The problem goal is forced to 0 for projects, while focusMin
            // and appPkg are saved whatever the kind.
            store.saveMission(Mission(name.trim(), kind, deadline, if (kind != "project") problems else 0, focusMin, appPkg))
        }
        done()
    }) {
        DsField(name, { name = it }, label = "Name", placeholder = "OA XYZ - 2026-06-20")
        DsChipFlow {
            kinds.forEach { (k, label) ->
                DsChip(label, selected = kind == k, onClick = { kind = k })
            }
        }
        DsField(deadline, { deadline = it }, label = "Deadline (YYYY-MM-DD)", placeholder = "2026-06-20")
        if (kind != "project") {
            DsField(
                if (problems > 0) problems.toString() else "",
                { v -> problems = v.filter(Char::isDigit).toIntOrNull() ?: 0 },
                label = "Daily problems required (optional)",
                placeholder = "3",
                numeric = true,
            )
        } else {
            DsField(
                if (focusMin > 0) focusMin.toString() else "",
                { v -> focusMin = v.filter(Char::isDigit).toIntOrNull() ?: 0 },
                label = "Daily focus minutes (graded against)",
                placeholder = "120",
                numeric = true,
            )
            DsButton(
                if (appPkg.isBlank()) "Point at an app..."
                else list.firstOrNull { it.pkg == appPkg }?.label ?: appPkg,
                { pickApp = true },
                style = DsButtonStyle.Ghost,
            )
        }
        Text(
            "These become the mission card funnel and daily task footer: " +
            "these go to the top of your plan; distracting apps are hidden until any of them is done.",
            color = textLo,
            style = Ds.type.caption,
        )
        DsChip("More", selected = expanded, onClick = { expanded = !expanded })
        if (expanded) {
            DsSwitchRow(
                "Lock distractions until done",
                store.missionLock,
                { store.changeMissionLock(it) },
                description = "Your distracting apps stay locked until today's goals are met.",
            )
            DsSwitchRow(
                "Hard lock",
                store.hardLock,
                { locked ->
                    store.changeHardLock(locked)
                    // Turning the hard lock on creates a key only if none exists yet, and shows
                    // that code once in the release dialog.
                    if (locked && store.hardKeyHash == null) releaseCode = store.newHardKey()
                },
                description = "While locked, nothing on the phone can lift it. Only a release command from your server can.",
            )
            DsButton(
                when {
                    // While store.hardBlocked() is true, the button is disabled and says why.
                    store.hardBlocked() -> "Release code can't change while locked"
                    store.hardKeyHash == null -> "Make a release code"
                    else -> "Make a new 4-digit release code (the old one stops working)"
                },
                { releaseCode = store.newHardKey() },
                Modifier.fillMaxWidth(),
                DsButtonStyle.Tonal,
                enabled = !store.hardBlocked(),
            )
        }
        // The button is offered only when a mission already exists; rememberConfirm asks first,
        // then clears the mission with saveMission(null) and closes the editor.
        if (expanded && store.activeMission() != null) DsButton("End mission", { confirmEnd() }, style = DsButtonStyle.Ghost)
    }
    // A picked app updates only the local appPkg; it reaches Store on Save.
    if (pickApp) PickApp(list, "Project app", { a -> appPkg = a.pkg; pickApp = false }, { pickApp = false })
}

@Composable
internal fun ProgTile(label: String, value: Int, target: Int, unit: String, isDone: Boolean, modifier: Modifier = Modifier) {
    // Done tiles use Ok for both the text and the bar; otherwise the text uses TextHi and the bar
    // Violet.
    val accent = if (isDone) Ok else Violet
    Column(
        modifier.dsGlass(Ds.shape.medium, true).padding(horizontal = Ds.space.m, vertical = Ds.space.s),
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
    ) {
        DsMetric(
            label,
            if (target > 0) "$value / $target$unit" else "$value$unit",
            color = if (isDone) Ok else TextHi,
        )
        // The fill is clamped to 0..1. Value 5 against target 3 gives 1f, and a target of 0 gives
        // 0f.
        DsProgress(if (target > 0) (value.toFloat() / target).coerceIn(0f, 1f) else 0f, color = accent)
    }
}

/**
 * For example, "exam" finds the label "📝 Exam" and returns "📝". An unknown kind falls back to a
 * fixed emoji.
 */
internal fun emoji(kind: String) = kinds.firstOrNull { it.first == kind }?.second
    ?.substringBefore(' ') ?: "\uD83C\uDFAF"

/** Up to five unsolved top problems (slug to title) for the company named in the mission;
 *  stays empty when nothing matches or the lookup fails. */
@Composable
private fun rememberLikelyAsked(missionName: String, isInterview: Boolean): List<Pair<String, String>> {
    var likely by remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
    // Keyed on name and kind. The list is emptied first, so a previous mission's problems never
    // linger while the new lookup runs.
    LaunchedEffect(missionName, isInterview) {
        likely = emptyList()
        // Non-interview missions skip the lookup and keep the list empty.
        if (!isInterview) return@LaunchedEffect
        // Network or parsing failures are absorbed here and leave the list empty.
        runCatching {
            // "OA XYZ - 2026-06-20" lowercases and splits into words such as "oa", "xyz", "2026"
            // and "06", plus empty strings where separators meet.
            val words = missionName.lowercase(Locale.ROOT).split(' ', '-', ',', '/')
            // This first request is used only for its companies array.
            val c = Graph.api.get("/actions/interview-radar?limit=1")
            val companies = c.arr("companies").mapNotNull { (it as? JsonPrimitive)?.content }
            // A company equal to a whole word is preferred, then any company contained anywhere in
            // the name; with no match, no second request is made.
            val mention = companies.firstOrNull { it in words }
                ?: companies.firstOrNull { missionName.lowercase(Locale.ROOT).contains(it) }
                ?: return@runCatching
            // The company name is URL-encoded. Up to 15 problems are fetched, those whose solved
            // field is the string "true" are dropped, entries without a slug are skipped, and the
            // first five are kept.
            likely = Graph.api.get("/actions/interview-radar?company=${java.net.URLEncoder.encode(mention, "UTF-8")}&limit=15")
                .arr("topProblems").filter { it.str("solved") != "true" }
                .mapNotNull { q -> q.str("slug")?.let { Pair(it, q.str("title") ?: "") } }.take(5)
        }
    }
    return likely
}
