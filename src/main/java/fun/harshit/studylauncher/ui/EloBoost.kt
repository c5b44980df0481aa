/*
 * Shows up to five unsolved problems near the user's Elo that would raise it most. A
 * LaunchedEffect searches problems rated near `state.elo`, then fetches each candidate's profile
 * concurrently to get a predicted success probability, and writes the result into `items` or
 * `err`. The UI reads those two states to show a prompt, an error with retry, a spinner or the
 * ranked list. Elo swings use a factor of 32: solving gains (1 − p) × 32 and failing costs p × 32.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsLoadSwap
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.InsightsState
import `fun`.harshit.studylauncher.data.arr
import `fun`.harshit.studylauncher.data.dbl
import `fun`.harshit.studylauncher.data.obj
import `fun`.harshit.studylauncher.data.str
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Pairs each query value with its chip label; the empty value means no topic filter, so no topics
 * parameter is sent.
 */
private val TOPICS = listOf(
    "" to "Any",
    "graph" to "Graph",
    "dynamic-programming" to "DP",
    "tree" to "Tree",
    "array" to "Array",
    "string" to "String",
    "greedy" to "Greedy",
    "binary-search" to "Binary search",
    "heap-priority-queue" to "Heap",
    "backtracking" to "Backtracking",
)

@Composable
fun EloBoostCard(state: InsightsState, onProblem: (String) -> Unit) {
    // The topic survives configuration changes; `attempt` exists only so Retry can rekey the
    // effect.
    var topic by rememberSaveable { mutableStateOf("") }
    var attempt by remember { mutableIntStateOf(0) }
    // Null while a fetch is running; this lets DsLoadSwap show the spinner.
    val items = remember { mutableStateOf<List<Boost>?>(null) }
    val err = remember { mutableStateOf<String?>(null) }
    val elo = state.elo

    // A change to any key cancels the running fetch and starts a new one.
    LaunchedEffect(topic, elo, attempt) {
        // With no Elo there is no rating window, so nothing is fetched and the empty prompt below
        // shows instead.
        if (elo == null) return@LaunchedEffect
        // Both are cleared first so the previous list or error is not shown while the new fetch
        // runs.
        items.value = null; err.value = null
        try {
            // The window leans upward toward harder problems: an Elo of 1500 searches ratings 1350
            // to 1950.
            val lo = elo - 150; val hi = elo + 450
            val tp = if (topic.isNotEmpty()) "&topics=$topic" else ""
            val r = Graph.api.get(
                "/actions/problems/search?solved=false&ratingMin=$lo&ratingMax=$hi&sort=most_asked&limit=18$tp",
            )
            // Keeps only results that have a titleSlug and pairs each with its title and
            // difficulty, using empty text when either is missing. Duplicate slugs are then
            // dropped.
            val cand = r.arr("items")
                .mapNotNull { p -> p.str("titleSlug")?.let { it to (p.str("title").orEmpty() to p.str("difficulty").orEmpty()) } }
                .distinctBy { it.first }
            // Profiles are fetched in parallel. A failed request becomes null through runCatching,
            // so that problem is dropped instead of failing the whole list. A profile without
            // expectedSuccessProb is dropped too.
            val boosts = coroutineScope {
                cand.map { (slug, meta) ->
                    async {
                        runCatching { Graph.api.get("/actions/problem-profile/$slug") }.getOrNull()?.let { prof ->
                            prof.obj("yourPrediction").dbl("expectedSuccessProb")?.let { prob ->
                                Boost(slug, meta.first, meta.second, prob,
                                    prof.obj("yourPrediction").str("successBand").orEmpty())
                            }
                        }
                    }
                }.awaitAll().filterNotNull()
            }
            items.value = boosts
        } catch (e: Exception) {
            // Cancellation is rethrown so that a rekeyed or disposed effect ends quietly instead
            // of showing an error.
            if (e is CancellationException) throw e
            err.value = e.message ?: "Couldn't load"
        }
    }

    Panel {
        CardHeader("Elo boosters", subtitle = "Problems that would raise your Elo the most, with a real chance of solving them.")
        DsChipRow {
            for ((slug, label) in TOPICS) {
                DsChip(label, selected = topic == slug, onClick = { topic = slug })
            }
        }
        when {
            elo == null -> DsEmpty("📈", "Your Elo isn't loaded yet", body = "Pull down to refresh your stats.")
            // Retry bumps `attempt`, which restarts the effect with the same topic and Elo.
            err.value != null -> DsError(err.value.orEmpty(), onRetry = { attempt++ }, title = "Couldn't load boosters")
            else -> DsLoadSwap(items.value, Modifier.fillMaxWidth(), { CircularProgressIndicator() }) { list ->
                if (list.isEmpty()) {
                    DsEmpty("🔎", "Nothing unsolved matched", body = "Try another topic.")
                } else {
                    // Long shots go last, then the biggest Elo gain first.
                    val ranked = list.sortedWith(
                        compareBy<Boost> { it.p < 0.12 }.thenByDescending { (1 - it.p) * 32.0 },
                    ).take(5)
                    Column {
                        // After take(5), the index stays within the five rank labels.
                        ranked.forEachIndexed { i, b ->
                            val gain = Math.round((1 - b.p) * 32).toInt()
                            val lose = Math.round(32 * b.p).toInt()
                            CardLine(
                                title = b.title,
                                subtitle = "${b.diff.lowercase().replaceFirstChar { it.uppercase() }} · ${Math.round(b.p * 100)}% chance · fail −$lose${if (b.p < 0.12) " · long shot" else ""}",
                                leading = {
                                    Text(
                                        listOf("🥇", "🥈", "🥉", "4", "5")[i],
                                        Modifier.width(Ds.space.xxl),
                                        maxLines = 1,
                                        style = Ds.type.title,
                                    )
                                },
                                trailing = {
                                    Text(
                                        "+$gain",
                                        color = up,
                                        style = Ds.type.title.merge(Kit.tabular),
                                    )
                                },
                                onClick = { onProblem(b.slug) },
                                maxLines = 2,
                            )
                        }
                        // Explains the +N figure, because the loss appears only in each row's
                        // subtitle.
                        Text(
                            "Tap one to open it. +N is the Elo you gain if you solve it.",
                            Modifier.padding(top = Ds.space.m),
                            style = Ds.type.caption, color = textLo,
                        )
                    }
                }
            }
        }
    }
}
