/*
 * Shows a card for filtering interview posts gathered by a server, starting a scan, opening linked
 * problems and posts, and editing the list of companies to watch. Filter text lives in saveable
 * Compose state. Any change to it, or a bump of the tick counter, restarts a LaunchedEffect that
 * calls loadInterviewRadar. That function builds one query URL, reads posts and top problems from
 * the radar endpoint and the watchlist from a second endpoint, and returns them as RadarData.
 * Saving the dialog posts the new watchlist through submitRadarKeywords and bumps tick so the card
 * reloads with it.
 */
package `fun`.harshit.studylauncher.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.studylauncher.data.str
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.arr
import java.net.URLEncoder

@Composable
fun InterviewRadarCard(onOpenProblem: (String) -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Filters use rememberSaveable so they survive recreation, while the loaded results below use
    // plain remember and are filled again when the effect next runs.
    var query by rememberSaveable { mutableStateOf("") }
    var company by rememberSaveable { mutableStateOf("") }
    var title by rememberSaveable { mutableStateOf("") }
    var note by rememberSaveable { mutableStateOf("") }
    var location by rememberSaveable { mutableStateOf("") }
    // expTag and newTag each hold either their keyword or an empty string, and both start
    // selected, so the first load asks for experience posts in the recent window.
    var expTag by rememberSaveable { mutableStateOf("exp") }
    var source by rememberSaveable { mutableStateOf("") }
    var newTag by rememberSaveable { mutableStateOf("new") }
    var companies by remember { mutableStateOf<Map<String, Int>>(emptyMap()) }
    var keywords by remember { mutableStateOf<List<String>>(emptyList()) }
    // Null means no load has succeeded yet, which shows the scan prompt; an empty list after a
    // load simply shows no posts.
    var posts by remember { mutableStateOf<List<RadarPost>?>(null) }
    var problems by remember { mutableStateOf<List<RadarProblem>>(emptyList()) }
    var status by remember { mutableStateOf<String?>(null) }
    var showDialog by rememberSaveable { mutableStateOf(false) }
    // scanning and tick are kept as state holders, not only as delegated vars, so the holders
    // themselves can be handed to runScan.
    val scanningState = remember { mutableStateOf(false) }
    var scanning by scanningState
    val tickState = remember { mutableIntStateOf(0) }
    var tick by tickState
    var loading by remember { mutableStateOf(false) }

    // Reload whenever a filter changes or a scan / save bumps the tick.
    LaunchedEffect(query, company, title, note, location, newTag, expTag, source, tick) {
        loading = true
        runCatching { loadInterviewRadar(location, query, company, title, note, newTag, expTag, source) }
            .onSuccess { radar ->
                companies = radar.companies
                keywords = radar.watchlist
                problems = radar.problems
                posts = radar.posts
                status = null
            }
            .onFailure {
                // A key change cancels the running effect, and rethrowing keeps that cancellation
                // from showing up as an error. On any other failure the earlier results stay on
                // screen with the message above them.
                if (it is CancellationException) throw it
                status = it.message ?: "Could not load the radar"
            }
        // A cancelled run never reaches this line, but the run that replaces it sets loading again
        // and clears it when it ends.
        loading = false
    }

    val scan = {
        if (!scanning) {
            scanning = true
            scope.launch {
                // The server scans first; then tick, an effect key, forces a fresh load even when
                // no filter changed.
                runScan(tickState, scanningState)
            }
        }
    }

    Panel(padding = Dp.Unspecified, dense = true) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Interview radar",
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.weight(1f),
                )
                TextButton(onClick = { showDialog = true }) { Text("Companies") }
                TextButton(onClick = scan, enabled = !scanning) {
                    Text(if (scanning) "Scanning" else "Scan")
                }
            }
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                label = { Text("Search") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = company,
                    onValueChange = { company = it },
                    label = { Text("Company") },
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
                OutlinedTextField(
                    value = title,
                    onValueChange = { title = it },
                    label = { Text("Role") },
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = note,
                    onValueChange = { note = it },
                    label = { Text("Note") },
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
                OutlinedTextField(
                    value = location,
                    onValueChange = { location = it },
                    label = { Text("Location") },
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(
                    selected = expTag == "exp",
                    onClick = { expTag = if (expTag == "exp") "" else "exp" },
                    label = { Text("Experiences") },
                )
                FilterChip(
                    selected = newTag == "new",
                    onClick = { newTag = if (newTag == "new") "" else "new" },
                    label = { Text("New only") },
                )
                // Selected only while a source is set, and its label shows that source; tapping
                // clears it back to all sources.
                FilterChip(
                    selected = source.isNotEmpty(),
                    onClick = { source = "" },
                    label = { Text(source.ifEmpty { "All sources" }) },
                )
            }
            if (keywords.isNotEmpty()) {
                Text(
                    keywords.joinToString(", "),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            if (companies.isNotEmpty()) {
                Text(
                    companies.entries.joinToString("  ") { "${it.key} ${it.value}" },
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            status?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            if (loading) Text("Loading…")
            problems.forEach { problem ->
                Text(problem.title, modifier = Modifier.clickable { onOpenProblem(problem.slug) })
            }
            val shownPosts = posts
            if (shownPosts == null) {
                Text("Tap Scan to look for posts")
            } else {
                shownPosts.forEach { post ->
                    Text(
                        post.title,
                        modifier = Modifier.clickable {
                            // If no installed app handles the post URL, the error goes to status
                            // instead of crashing, and the next successful load clears it.
                            try {
                                ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(post.url)))
                            } catch (e: ActivityNotFoundException) {
                                status = "No app can open this post"
                            }
                        },
                    )
                }
            }
        }
    }

    if (showDialog) {
        // Remembered inside the if, so each opening starts from the current watchlist and unsaved
        // edits from an earlier opening are dropped.
        var dialogText by remember { mutableStateOf(keywords.joinToString(", ")) }
        // On Save the text is split on commas, semicolons and spaces, then trimmed, lowercased,
        // deduplicated and cut to 20 names, so "Acme, beta;ACME Gamma" becomes acme, beta, gamma.
        // A name containing a space is stored as separate words.
        DsDialog(
            title = "Companies to watch",
            confirmLabel = "Save",
            onConfirm = {
                val parts = dialogText.split(',', ';', ' ')
                    .map { it.trim().lowercase() }.filter { it.isNotEmpty() }.distinct().take(20)
                showDialog = false
                scope.launch {
                    // submitRadarKeywords swallows its own failures, so tick is bumped either way
                    // and the reload shows whatever list the server now returns.
                    submitRadarKeywords(parts)
                    tick++
                }
            },
            onDismiss = { showDialog = false },
        ) {
            DsLabeled(
                "Companies to watch",
                "Co1, Co2, Co3 ...",
                dialogText,
                onValueChange = { dialogText = it },
            )
            Text(
                "The companies to sign up on Glassdoor or LeetCode.",
                fontSize = MaterialTheme.typography.labelSmall.fontSize,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/** True when the string field [k] of this JSON element is "true". */
private fun JsonElement.flag(k: String): Boolean = str(k) == "true"

/** One load of the radar: posts per company, the watched companies, the top problems and the posts. */
class RadarData(
    val companies: Map<String, Int>,
    val watchlist: List<String>,
    val problems: List<RadarProblem>,
    val posts: List<RadarPost>,
)

/**
 * Loads the radar for the card's filters. Search, role, note and location are searched as one text;
 * "new" keeps to the recent window, otherwise every age is asked for.
 */
internal suspend fun loadInterviewRadar(
    location: String,
    query: String,
    company: String,
    title: String,
    note: String,
    newTag: String,
    expTag: String,
    source: String,
): RadarData {
    fun enc(v: String) = URLEncoder.encode(v, "UTF-8")
    /**
     * Example: query " two sum ", role "SDE", an empty note and location "Pune" give q "two sum
     * SDE Pune". With company "Acme Inc", newTag "new" and expTag "exp", the URL becomes
     * "/actions/interview-radar?limit=20&company=Acme+Inc&q=two+sum+SDE+Pune&kind=exp", because
     * URLEncoder writes spaces as plus signs.
     */
    val q = listOf(query, title, note, location).map { it.trim() }.filter { it.isNotEmpty() }.joinToString(" ")
    var url = "/actions/interview-radar?limit=20"
    if (company.isNotBlank()) url += "&company=" + enc(company.trim())
    if (q.isNotEmpty()) url += "&q=" + enc(q)
    if (source.isNotEmpty()) url += "&source=" + enc(source)
    /**
     * While "new" is on, no age parameter is sent, so the server's default window applies; any
     * other value asks for all ages.
     */
    if (newTag != "new") url += "&age=all"
    if (expTag.isNotEmpty()) url += "&kind=" + enc(expTag)
    val data = Graph.api.get(url)
    /**
     * The label falls back from sourceLabel to source and then to an empty string. Problems
     * without a slug are dropped, missing text fields become empty strings, and round and outcome
     * stay nullable.
     */
    val posts = arr(data, "items").map { p ->
        RadarPost(
            title = str(p, "title") ?: "",
            company = str(p, "company") ?: "",
            source = str(p, "sourceLabel") ?: (str(p, "source") ?: ""),
            round = str(p, "round"),
            url = str(p, "url") ?: "",
            problems = arr(p, "problems").mapNotNull { x ->
                RadarProblem(str(x, "slug") ?: return@mapNotNull null, str(x, "title") ?: "", x.flag("solved"))
            },
            ageDays = null,
            snippet = str(p, "snippet") ?: "",
            outcome = str(p, "outcome"),
        )
    }
    /**
     * Mentions is read as a string field, so an absent or non-integer value counts as 0.
     */
    val problems = arr(data, "topProblems").mapNotNull { x ->
        RadarProblem(str(x, "slug") ?: return@mapNotNull null, str(x, "title") ?: "", x.flag("solved"), str(x, "mentions")?.toIntOrNull() ?: 0)
    }
    // The watched companies come from their own endpoint; the radar still shows without them.
    val watch = runCatching { arr(Graph.api.get("/actions/interview-radar/watch"), "companies").mapNotNull { (it as? JsonPrimitive)?.content } }
        .getOrDefault(emptyList())
    /**
     * Counts come only from the posts in this response, at most the 20 requested, and posts with
     * no company are left out: companies acme, acme, empty and beta give acme=2 and beta=1.
     */
    val counts = posts.filter { it.company.isNotEmpty() }.groupingBy { it.company }.eachCount()
    return RadarData(counts, watch, problems, posts)
}

/** Saves the companies the radar watches; a failed save leaves the old list. */
internal suspend fun submitRadarKeywords(names: List<String>) {
    // The call's result and any exception are discarded, so callers cannot tell a failed save from
    // a successful one.
    runCatching {
        Graph.api.post(
            "/actions/interview-radar/watch",
            buildJsonObject { put("companies", JsonArray(names.map { JsonPrimitive(it) })) },
        )
    }
}

/** A labelled text field with a placeholder. */
@Composable
internal fun DsLabeled(label: String, placeholder: String, value: String, onValueChange: (String) -> Unit) {
    // The field always spans the full width, and the label and placeholder are passed to DsField
    // by name.
    DsField(value, onValueChange, Modifier.fillMaxWidth(), label = label, placeholder = placeholder)
}
