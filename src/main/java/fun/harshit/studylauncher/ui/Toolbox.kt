/*
 * Builds a set of self-contained study and phone utility cards and appends them, in a fixed order,
 * to a Compose lazy list through toolboxItems. Each card keeps its own Compose state. Flashcard
 * boxes, read-later links and scratchpad text persist as plain strings in Graph.store through
 * kvGet and kvPut under fixed keys; the other cards hold only remembered or saveable state. The
 * computing is done by plain helpers: runDev turns a tool name and input into display text, inr
 * formats rupee amounts, and copyText puts text on the clipboard and confirms it through the
 * snackbar. The breathing, world clock and device health cards refresh from endless coroutine
 * loops that change state, and values keyed on that state are read again on recomposition.
 */
package `fun`.harshit.studylauncher.ui

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.util.Base64
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.inkRaised
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.textDim
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.openLauncher
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.math.pow
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONObject

/**
 * Toolbox: independent study and phone utility cards for one scrolling list.
 */

internal val TIPS = listOf(
    "Read the constraints first. n up to 10^5 means O(n log n) or better; n up to 20 hints at bitmask or backtracking.",
    "Before coding, say the brute force out loud and its complexity. Then ask what work is repeated.",
    "Stuck for 20 minutes? Look at the topic tags, not the solution. Tags give the idea without spoiling the code.",
    "Re-solve a problem you failed three days later without notes. That is where the learning sticks.",
    "Write the three edge cases before the code: empty input, one element, and the largest input.",
    "A sorted array almost always means binary search or two pointers.",
    "If a problem asks for 'the number of ways', think DP or combinatorics. If it asks for 'all ways', think backtracking.",
    "Track what you got wrong, not what you solved. A mistake you can name is a mistake you can stop making.",
    "Dry-run your code on the smallest example by hand before you press Submit. It saves failed submits.",
    "In an interview, think aloud. A wrong approach explained well beats silence followed by a right one.",
    "Name variables for what they mean (left, right, best), not i, j, k. Bugs hide in unclear names.",
    "For graphs, decide first: BFS for shortest in unweighted, DFS for components and cycles, Dijkstra for weighted.",
    "A hash map turns a nested loop into one pass. Ask: what am I searching for repeatedly?",
    "Fix one mistake pattern a week. Off-by-one, integer overflow, missing base case: pick one and hunt it.",
    "Sleep before a contest beats one more problem the night before.",
    "Consistent 2 problems a day for 100 days beats 20 in one weekend.",
    "After solving, read one top solution. Note the trick, not the code, and write it in your own words.",
    "Use long for sums and products unless you have proved they fit in int.",
    "Draw the recursion tree for 5 minutes. Overlapping nodes mean memoisation.",
    "System design: always start with requirements and scale numbers, then the API, then the data model, then the boxes.",
    "State trade-offs every time you pick a database or queue. The interviewer is grading the reasoning.",
    "Practice explaining one problem to a rubber duck each day. Teaching exposes the gaps.",
    "Time-box hard problems to 45 minutes, then study the solution fully. Endless struggle teaches less than you think.",
    "Learn one language's standard library deeply: sort with a comparator, heaps, deque, ordered maps.",
    "Prefix sums and difference arrays solve most range-update questions in O(n).",
    "When two approaches look equal, pick the simpler one. Simple code has fewer bugs under pressure.",
    "Keep a one-page cheat sheet of patterns and review it every morning for five minutes.",
    "Behavioural answers: situation, task, action, result, and one number that shows the result.",
    "Mock interviews with a timer expose habits that solo practice hides. Do one a week.",
    "Take a real break every 50 minutes. Fresh eyes find the off-by-one in seconds."
)

// Flashcards: interview questions and their answers.
internal val CARDS = listOf(
    "Time complexity of binary search, and what it needs?" to
        "O(log n). The data must be sorted (or the condition monotonic).",
    "Quicksort: average, worst and extra space?" to
        "O(n log n) average, O(n^2) worst with bad pivots, O(log n) stack space.",
    "Merge sort: time, space, stable?" to "O(n log n) always, O(n) extra space, stable.",
    "Binary heap: push, pop, peek, build?" to "Push and pop O(log n), peek O(1), build-heap O(n).",
    "Hash map lookup average and worst?" to "O(1) average, O(n) worst when everything collides (O(log n) with tree buckets).",
    "When do you use a monotonic stack?" to "Next greater or smaller element, histogram areas, stock span. Each element is pushed and popped once, so O(n).",
    "When does sliding window apply?" to "Contiguous subarray or substring with a constraint. Grow the right edge, shrink the left while the window is invalid.",
    "Dijkstra's requirements and complexity?" to "Non-negative weights. O((V+E) log V) with a priority queue. Negative weights need Bellman-Ford.",
    "Union-Find with path compression and union by rank?" to "Nearly O(1) per operation, formally O(alpha(n)).",
    "Two ways to topologically sort a DAG?" to "Kahn's algorithm (BFS on in-degrees) or reversed DFS post-order. If not all nodes get processed, there is a cycle.",
    "Which traversal gives shortest paths in an unweighted graph?" to "BFS, because it visits nodes in order of distance.",
    "DP checklist?" to "State, transition, base cases, evaluation order, where the answer lives. Needs overlapping subproblems and optimal substructure.",
    "Kadane's algorithm?" to "Max subarray sum: cur = max(x, cur + x); best = max(best, cur). O(n), O(1).",
    "Trie insert and search complexity?" to "O(L) for a word of length L, independent of how many words are stored.",
    "Segment tree versus Fenwick tree?" to "Both O(log n). Fenwick is simpler for prefix sums; a segment tree handles range min/max and lazy updates.",
    "CAP theorem in one line?" to "During a network partition you can keep consistency or availability, not both.",
    "ACID stands for?" to "Atomicity, Consistency, Isolation, Durability.",
    "The four SQL isolation levels, weakest to strongest?" to "Read uncommitted, read committed, repeatable read, serializable. Stronger levels block more anomalies (dirty, non-repeatable, phantom reads).",
    "Why consistent hashing?" to "Adding or removing a node moves only about K/n keys. Virtual nodes even out the load.",
    "Name four rate limiter algorithms." to "Token bucket, leaky bucket, fixed window counter, sliding window (log or counter).",
    "How do you build an O(1) LRU cache?" to "A hash map from key to node plus a doubly linked list. Move to head on access, evict the tail.",
    "SOLID?" to "Single responsibility, Open/closed, Liskov substitution, Interface segregation, Dependency inversion.",
    "Mutex versus semaphore?" to "A mutex has one owner. A semaphore is a counter that lets N holders in at once.",
    "The four deadlock conditions?" to "Mutual exclusion, hold and wait, no preemption, circular wait. Break any one to prevent deadlock.",
    "Process versus thread?" to "A process has its own address space; threads share memory inside a process and are cheaper to create and switch.",
    "TCP versus UDP?" to "TCP is reliable, ordered and connection-based with congestion control. UDP is connectionless and has no guarantees, with lower latency.",
    "What happens when you type a URL?" to "DNS lookup, TCP connect, TLS handshake, HTTP request, server work, response, then the browser parses and renders.",
    "Bit trick: is n a power of two?" to "n > 0 and (n & (n - 1)) == 0.",
    "Bit trick: lowest set bit, and clearing it?" to "n & -n isolates it. n & (n - 1) clears it.",
    "Prefix sums are good for?" to "Range sums in O(1) after an O(n) build. With a hash map they count subarrays with sum k in O(n).",
    "Backtracking template?" to "Choose, explore, un-choose. Prune early. To avoid duplicates, sort and skip equal values at the same level.",
    "Binary search on the answer: when?" to "When feasibility is monotonic (minimum capacity, maximise the minimum distance). Search the value space with a check function.",
    "Quickselect for the kth element?" to "Expected O(n), worst O(n^2).",
    "Floyd's cycle detection?" to "Slow and fast pointers meet inside a cycle. Reset one to the head and move both one step at a time to find the cycle start.",
    "In-order traversal of a BST gives?" to "The keys in ascending order.",
    "Top-K elements efficiently?" to "A min-heap of size K gives O(n log K).",
    "Why is a trie better than a hash set for prefix queries?" to "It walks the prefix once and can list all words below it. A hash set cannot answer prefix queries without scanning.",
    "Difference between a stack and a queue?" to "Stack is last in, first out; queue is first in, first out.",
    "What is amortised O(1)?" to "The average cost per operation over a sequence is constant even if single operations are occasionally expensive, like dynamic array append.",
    "Why prefer an adjacency list over a matrix?" to "Space O(V+E) instead of O(V^2), and iterating neighbours is faster on sparse graphs."
)

/**
 * Chip labels for the dev tools card. Each name must match a branch in runDev and in the hint
 * `when` in DevToolsCard, or the tool yields an empty output and an empty hint. The first entry,
 * "Base64", is also the card's starting selection.
 */
private val DEV_TOOLS = listOf("Base64", "URL", "Hash", "Epoch", "Number", "JSON", "Case", "UUID")

/**
 * A linkedMapOf keeps insertion order, so the chips in CheatSheetCard appear as Big-O, Patterns,
 * SQL, Git. The bodies are column-aligned text meant for a monospace font.
 */
private val SHEETS = linkedMapOf(
    "Big-O" to """Array        access O(1) · search O(n) · insert/delete middle O(n)
Linked list  access O(n) · insert/delete at a node O(1)
Hash table   average O(1) · worst O(n)
Balanced BST O(log n) for all · unbalanced worst O(n)
Heap         push/pop O(log n) · peek O(1) · heapify O(n)
Trie         insert/search O(L)

Sorting
Bubble, insertion, selection  O(n^2)
Merge, heap                   O(n log n)
Quick   average n log n · worst n^2
Counting, radix               O(n + k)

Graphs
BFS, DFS        O(V + E)
Dijkstra        O((V + E) log V)
Bellman-Ford    O(V * E)
Floyd-Warshall  O(V^3)
Topological     O(V + E)""",
    "Patterns" to """Sorted array, pairs or triples      two pointers, binary search
Contiguous subarray with a rule     sliding window
Next greater or smaller             monotonic stack
Shortest path, unweighted, levels   BFS
Connected groups that merge         union-find
All combinations or permutations    backtracking
Count ways, min or max, overlap     dynamic programming
Top K, running median               heap
Prefix or dictionary lookups        trie
Intervals                           sort then sweep or merge
Ordering with dependencies          topological sort
Minimise the max, maximise the min  binary search on the answer
Range sums                          prefix sums
XOR, parity, subsets of <= 20       bit manipulation""",
    "SQL" to """SELECT cols FROM t WHERE ... GROUP BY ... HAVING ... ORDER BY ... LIMIT n

JOINs
INNER   rows matching on both sides
LEFT    all left rows, matches or NULL
FULL    everything from both sides

Window functions
ROW_NUMBER() OVER (PARTITION BY d ORDER BY x DESC)
RANK(), DENSE_RANK(), LAG(x), LEAD(x), SUM(x) OVER (...)

Second highest
SELECT MAX(x) FROM t WHERE x < (SELECT MAX(x) FROM t);

Top 1 per group
SELECT * FROM (SELECT *, ROW_NUMBER() OVER (PARTITION BY g ORDER BY x DESC) r FROM t) s WHERE r = 1;

Duplicates
SELECT x, COUNT(*) FROM t GROUP BY x HAVING COUNT(*) > 1;""",
    "Git" to """git status / git diff / git log --oneline --graph
git add -p              stage by hunk
git commit --amend      fix the last commit
git switch -c name      new branch
git stash / git stash pop
git rebase -i HEAD~3    tidy recent commits
git reset --soft HEAD~1 undo a commit, keep changes
git restore file        drop local edits
git cherry-pick <sha>
git reflog              find "lost" commits
git bisect start/good/bad"""
)

/**
 * Pairs of an IANA zone ID, which is passed to ZoneId.of, and the city label shown in
 * WorldClockCard, in display order.
 */
private val ZONES = listOf(
    "Asia/Kolkata" to "India", "America/New_York" to "New York",
    "America/Los_Angeles" to "San Francisco", "Europe/London" to "London",
    "Europe/Berlin" to "Berlin", "Asia/Dubai" to "Dubai",
    "Asia/Singapore" to "Singapore", "Asia/Tokyo" to "Tokyo",
    "Australia/Sydney" to "Sydney"
)

/** Adds the toolbox cards to a lazy list. */
fun LazyListScope.toolboxItems() {
    item { Spacer(Modifier.height(Ds.space.s)) }
    item {
        val ctx = LocalContext.current
        val store = Graph.store
        // computeFocus is given Graph.study.state, a zero, the current wall-clock time and false,
        // and its result goes to SessionCard along with the store. The trailing lambda captures
        // this composition's Context so that a click can call openLauncher with "settings".
        SessionCard(computeFocus(store, Graph.study.state, 0, System.currentTimeMillis(), false), store) { openLauncher(ctx, "settings") }
    }
    item { TipCard() }
    item { FlashcardCard() }
    item { SipCard() }
    item { BreatheCard() }
    item { CheatSheetCard() }
    item { DevToolsCard() }
    item { WorldClockCard() }
    item { DeviceHealthCard() }
    item { ReadLaterCard() }
    item { ScratchpadCard() }
    item { Spacer(Modifier.height(Ds.space.s)) }
}

// ---- Tip of the day -----------------------------------------------------------

@Composable
fun TipCard() {
    // The start index is the day of the year modulo the tip count, so every tip is shown once per
    // 30-day cycle. For example, day 45 gives 45 % 30 = 15. The state is plain remember, so a
    // rotation resets any "New" presses back to the day's tip.
    val idx = remember { mutableIntStateOf(LocalDate.now().dayOfYear % TIPS.size) }
    Panel {
        CardHeader(
            "Tip of the day",
            icon = DsIcons.sparkle,
            trailing = { Chip("New", onClick = { idx.intValue = (idx.intValue + 1) % TIPS.size }) }
        )
        // idx only ever holds values reduced modulo TIPS.size, so the list index stays in range.
        Text(TIPS[idx.intValue], style = Ds.type.body)
    }
}

// ---- Breathing --------------------------------------------------------------

/** Paced breathing: the circle grows while breathing in and shrinks while
 *  breathing out, with a four-second hold after each. */
@Composable
fun BreatheCard() {
    val running = remember { mutableStateOf(false) }
    val phase = remember { mutableStateOf("Ready") }
    val rounds = remember { mutableIntStateOf(0) }
    // The circle's scale factor runs between 0.45 at rest and 1.0 fully inhaled. It is an
    // Animatable so the loop below can suspend on animateTo and snapTo.
    val size = remember { Animatable(0.45f) }

    // The block branches on running. When false, it snaps the circle back to 0.45 and shows
    // "Ready". When true, it loops forever, and the loop ends only when its coroutine is
    // cancelled, since animateTo and delay are the cancellation points.
    LaunchedWhileStarted(running.value) {
        if (!running.value) {
            size.snapTo(0.45f)
            phase.value = "Ready"
        } else while (true) {
            // Each phase label is set before its suspending step, so the text shows what the
            // circle is doing during that step.
            phase.value = "Breathe in"; size.animateTo(1f, Ds.motion.breatheOnce())
            phase.value = "Hold"; delay(4_000)
            phase.value = "Breathe out"; size.animateTo(0.45f, Ds.motion.breatheOnce())
            phase.value = "Hold"; delay(4_000)
            // A round is counted only after both holds complete. The label shows rounds + 1
            // because it names the round in progress.
            rounds.intValue++
        }
    }

    Panel {
        Text("Breathing", style = Ds.type.section)
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = Ds.space.m),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(Ds.space.s)
        ) {
            // Scale is graphics-layer only — drawing stays off recomposition.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .size(160.dp)
                    .graphicsLayer {
                        // Reading size.value inside the graphicsLayer lambda means that only the
                        // layer's properties update on each animation frame.
                        scaleX = size.value; scaleY = size.value
                    }
                    .clip(CircleShape)
                    .background(violet.copy(alpha = 0.22f))
            ) {
                Text(phase.value, color = violet, style = Ds.type.cardTitle)
            }
            Text(
                if (running.value) "Round ${rounds.intValue + 1}  ·  4-7-8 pattern"
                else "Relaxation pattern: inhale for 4, hold for 7, exhale for 8.",
                color = textLo, style = Ds.type.caption, textAlign = TextAlign.Center
            )
            // Flipping running is the only control. The effect above reacts to it: it resets the
            // circle on stop and starts the loop on start.
            Button(onClick = { running.value = !running.value }) {
                Text(if (running.value) "Stop" else if (rounds.intValue > 0) "Start again" else "Start")
            }
        }
    }
}

// ---- Cheat sheets -----------------------------------------------------------

@Composable
fun CheatSheetCard() {
    // rememberSaveable keeps the chosen sheet across configuration changes.
    val sheet = rememberSaveable { mutableStateOf("Big-O") }
    Panel {
        CardHeader("Cheat sheets", icon = DsIcons.book)
        DsChipRow {
            // One chip per SHEETS key, in map order. The chip whose name equals the saved
            // selection is drawn as selected.
            SHEETS.keys.forEach { name ->
                FilterChip(selected = sheet.value == name, onClick = { sheet.value = name }, label = { Text(name) })
            }
        }
        // orEmpty shows nothing instead of failing if the saved name is no longer a key. The
        // horizontal scroll lets long aligned rows run past the card width instead of wrapping and
        // breaking the columns.
        Text(
            SHEETS[sheet.value].orEmpty(),
            modifier = Modifier.padding(top = Ds.space.s).horizontalScroll(rememberScrollState()),
            fontFamily = FontFamily.Monospace,
            style = Ds.type.caption
        )
    }
}

// ---- Dev tools and clock ----------------------------------------------------

@Composable
fun DevToolsCard() {
    val ctx = LocalContext.current
    val snack = LocalDsSnackbar.current
    val tool = rememberSaveable { mutableStateOf("Base64") }
    // Input is saveable, but it is cleared whenever another tool chip is picked, so text meant for
    // one tool never lands in another.
    val input = rememberSaveable { mutableStateOf("") }
    val tick = remember { mutableIntStateOf(0) } // bumped by the New/Now button to recompute

    Panel {
        // Keyed on tool, input and tick, so runDev runs again when any of them changes. For UUID,
        // and for Epoch with blank input, the result depends on randomness or the clock rather
        // than the input, so tick is the only key that moves.
        val output = remember(tool.value, input.value, tick.intValue) { runDev(tool.value, input.value) }
        CardHeader("Dev tools", icon = DsIcons.terminal)
        Text("Everything runs on this phone. Inputs go no further.", color = textLo, style = Ds.type.caption)
        DsChipRow {
            // Selecting a chip sets the tool and empties the input in the same click.
            DEV_TOOLS.forEach { name ->
                FilterChip(selected = tool.value == name, onClick = { tool.value = name; input.value = "" }, label = { Text(name) })
            }
        }
        val hint = when (tool.value) {
            "Base64" -> "Plain text, to encode or to decode"
            "URL" -> "A URL or a query string, to encode or to decode"
            "Hash" -> "Text to hash (MD5, SHA-1, SHA-256, SHA-512)"
            "JSON" -> "Raw JSON, to pretty-print"
            "UUID" -> "(leave blank)"
            "Epoch" -> "Unix seconds or ms, or blank for now"
            "Number" -> "255, 0xFF or 0b1010"
            "Case" -> "A name to convert, e.g. user_profile_id"
            else -> ""
        }
        // UUID takes no input, so its text field is hidden. runDev ignores the input for that
        // tool.
        if (tool.value != "UUID") {
            TextField(
                value = input.value, onValueChange = { input.value = it },
                label = { Text(hint) }, singleLine = false, modifier = Modifier.fillMaxWidth()
            )
        }
        // Bumping tick changes a key of the remembered output, which makes runDev produce fresh
        // UUIDs or a fresh "now".
        if (tool.value == "UUID" || tool.value == "Epoch") Button(
            onClick = { tick.intValue++ },
            modifier = Modifier.padding(vertical = Ds.space.xs)
        ) { Text(if (tool.value == "UUID") "New UUIDs" else "Now") }
        Text(
            output, style = Ds.type.mono,
            modifier = Modifier.padding(top = Ds.space.s)
        )
        // runDev's error text always begins with "Can't", so the Copy button shows only for
        // non-blank results that did not come from the catch branch.
        if (output.isNotBlank() && !output.startsWith("Can't")) {
            TextButton(onClick = { copyText(ctx, snack, output) }) { Text("Copy") }
        }
    }
}

/**
 * Shows the local time in each of the ZONES, plus the hour offset from the device's zone and
 * whether that place is already on the next or previous calendar day.
 */
@Composable
fun WorldClockCard() {
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Samples the wall clock every 20 seconds, so the HH:mm readings can lag by up to that long.
    LaunchedWhileStarted(Unit) { while (true) { now.longValue = System.currentTimeMillis(); delay(20_000L) } }
    // The device's own zone is the reference for both the offset and the day difference below.
    val home = ZonedDateTime.ofInstant(Instant.ofEpochMilli(now.longValue), ZoneId.systemDefault())
    val fmt = DateTimeFormatter.ofPattern("HH:mm")
    Panel {
        CardHeader("World clock", subtitle = "Handy for recruiters and interviews in other time zones.", icon = DsIcons.clock)
        ZONES.forEach { (zone, city) ->
            val there = ZonedDateTime.ofInstant(Instant.ofEpochMilli(now.longValue), ZoneId.of(zone))
            // Compares calendar dates rather than instants. With 23:30 at home and the other zone
            // already past midnight, the difference is 1 and the line reads " · tomorrow".
            val dayDiff = there.toLocalDate().toEpochDay() - home.toLocalDate().toEpochDay()
            // Offsets are taken at the current instant, so daylight saving is included. A zone at
            // +5:30 against home at −4:00 gives (19800 − (−14400)) / 3600 = 9.5.
            val offH = (there.offset.totalSeconds - home.offset.totalSeconds) / 3600.0
            // The "%+.1f" format always prints a sign, and replacing ".0" trims whole hours. So
            // 9.5 becomes "+9.5 h" and −5.0 becomes "-5 h".
            val diff = if (offH == 0.0) "same as you"
            else String.format("%+.1f h", offH).replace(".0", "")
            // Only a difference of exactly one day gets a label; zero and any other value add
            // nothing.
            val extra = when (dayDiff) {
                1L -> " · tomorrow"; -1L -> " · yesterday"; else -> ""
            }
            CardLine(city, subtitle = "$diff$extra", trailing = {
                Text(there.format(fmt), style = Ds.type.cardTitle.merge(Kit.tabular))
            })
        }
    }
}

// ---- Device health -----------------------------------------------------------

/** Battery, storage, memory and uptime, re-sampled every ten seconds (scaled by Power.mult()). */
@Composable
fun DeviceHealthCard() {
    val ctx = LocalContext.current
    val tick = remember { mutableIntStateOf(0) }
    // Every 10 000 ms multiplied by Power.mult(), the loop bumps tick. The remembered reads below
    // are keyed on it, so they are taken again.
    LaunchedWhileStarted(Unit) { while (true) { delay(10_000L * Power.mult()); tick.intValue++ } }
    val nowTick = tick.intValue

    // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
    // broadcast without subscribing, and may return null.
    val batt = remember(nowTick) {
        ctx.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }
    // The level is scaled to a percentage. The scale is forced to at least 1 so a missing or zero
    // extra cannot divide by zero. For example, level 45 with scale 100 gives 45. A null intent
    // gives 0.
    val pct = batt?.let {
        val level = it.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, 0)
        val scale = it.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, 100).coerceAtLeast(1)
        level * 100 / scale
    } ?: 0
    // The extra is reported in tenths of a degree Celsius, so 312 becomes 31.2.
    val tempC = (batt?.getIntExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10.0
    // EXTRA_PLUGGED is zero when the phone is on battery, and any non-zero power source counts as
    // charging.
    val charging = (batt?.getIntExtra(android.os.BatteryManager.EXTRA_PLUGGED, 0) ?: 0) != 0

    // Measures the app data partition. availableBytes is the space usable by apps, so the storage
    // bar fills to (total − available) / total.
    val stat = remember(nowTick) { StatFs(Environment.getDataDirectory().path) }
    val totalStorage = stat.totalBytes.toDouble()
    val freeStorage = stat.availableBytes.toDouble()

    // Fills a fresh MemoryInfo on each tick, giving availMem, totalMem and the lowMemory flag used
    // below.
    val mem = remember(nowTick) {
        val m = ActivityManager.MemoryInfo()
        ctx.getSystemService(ActivityManager::class.java).getMemoryInfo(m)
        m
    }

    // elapsedRealtime counts milliseconds since boot, including deep sleep. Because it is read
    // outside any remember, it updates whenever the card recomposes. For example, 200 000 s gives
    // 2 d, 27 200 / 3600 = 7 h and 2000 / 60 = 33 m.
    val uptimeS = SystemClock.elapsedRealtime() / 1000
    val d = uptimeS / 86400; val h = uptimeS % 86400 / 3600; val m = uptimeS % 3600 / 60

    // Uses decimal gigabytes (10^9 bytes) with one decimal place.
    fun gb(bytes: Double) = String.format("%.1f GB", bytes / 1e9)

    // A labelled progress bar: a full-width track in the line colour with a coloured fill sized to
    // frac.
    @Composable
    fun Bar(label: String, detail: String, frac: Float, color: Color) {
        Column(Modifier.padding(top = Ds.space.s)) {
            Row {
                Text(label, Modifier.weight(1f), style = Ds.type.label)
                Text(detail, color = textLo, style = Ds.type.secondary.merge(Kit.tabular))
            }
            Box(
                Modifier.fillMaxWidth().padding(top = Ds.space.xs).height(Ds.space.xs)
                    .background(line, Ds.shape.xs)
            ) {
                // The fill is clamped to between 1% and 100%, so a value of zero still shows a
                // sliver and a value above one cannot overflow the track.
                Box(
                    Modifier.fillMaxWidth(frac.coerceIn(0.01f, 1f)).height(Ds.space.xs).background(color, Ds.shape.xs)
                )
            }
        }
    }

    Panel {
        CardHeader("Phone health", icon = DsIcons.info)
        // The battery bar is red below 20%, amber from 20 to 49%, and green from 50%.
        Bar(
            "Battery${if (charging) " ⚡ charging" else ""}", "$pct%  ·  ${String.format("%.1f", tempC)}°C",
            pct / 100f,
            when { pct < 20 -> down; pct < 50 -> warn; else -> up }
        )
        // The bar shows used space, but the colour turns red when less than 10% of total space is
        // free.
        Bar(
            "Storage", "${gb(freeStorage)} free of ${gb(totalStorage)}",
            ((totalStorage - freeStorage) / totalStorage).toFloat(),
            if (freeStorage / totalStorage < 0.10) down else violet
        )
        // The memory bar's fill is the used fraction of RAM. Its colour follows the system's
        // lowMemory flag rather than a percentage.
        Bar(
            "Memory", "${gb(mem.availMem.toDouble())} free of ${gb(mem.totalMem.toDouble())}",
            (mem.totalMem - mem.availMem).toFloat() / mem.totalMem,
            if (mem.lowMemory) down else violet
        )
        // The warm hint appears at 40.0 °C or above, as read from the battery temperature.
        Text(
            "Up for ${d}d ${h}h ${m}m since the last restart." +
                if (tempC >= 40) "  Running warm: close heavy apps." else "",
            modifier = Modifier.padding(top = Ds.space.s),
            color = textLo, style = Ds.type.caption
        )
    }
}

// ---- Read-it-later ------------------------------------------------------------

/** A simple link list in the key-value store, newest 60 kept. */
@Composable
fun ReadLaterCard() {
    val ctx = LocalContext.current
    val snack = LocalDsSnackbar.current
    // Links are stored under "readlater" as one newline-separated string. Blank pieces are
    // dropped, so an absent or empty value loads as an empty list.
    val links = remember { mutableStateOf(Graph.store.kvGet("readlater").orEmpty().split('\n').filter { it.isNotBlank() }) }
    val input = rememberSaveable { mutableStateOf("") }
    // Updates the UI state and the store together, so the two always hold the same list.
    fun save(list: List<String>) {
        links.value = list
        Graph.store.kvPut("readlater", list.joinToString("\n"))
    }
    fun add(text: String) {
        var url = text.trim()
        if (!url.startsWith("http")) url = if (url.contains('.') && ' ' !in url) "https://$url" else ""
        if (url.isEmpty()) { snack.say("That doesn't look like a link."); return }
        // An exact duplicate is not saved again, though the field is still cleared. takeLast(60)
        // drops the oldest entries once the list passes 60.
        if (url !in links.value) save((links.value + listOf(url)).takeLast(60))
        input.value = ""
    }
    Panel {
        CardHeader("Read it later", subtitle = "Save links now, consume them when you should be asleep.", icon = DsIcons.bookmark)
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextField(input.value, { input.value = it }, label = { Text("Paste a link") },
                singleLine = true, modifier = Modifier.weight(1f))
            Spacer(Modifier.width(Ds.space.s))
            Button(onClick = { add(input.value) }) { Text("Save") }
        }
        // New links are appended at the end, so the last ten are shown newest first.
        links.value.takeLast(10).reversed().forEach { url ->
            Row(Modifier.padding(top = Ds.space.xs), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    url, color = violet, style = Ds.type.secondary, maxLines = 1,
                    modifier = Modifier.weight(1f).clickable {
                        // NEW_TASK lets the view intent start from whatever Context the
                        // composition provides, not only from an Activity.
                        ctx.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                )
                // Subtracting the URL removes its first match. Because add refuses duplicates,
                // that is the only copy.
                Text("Done", color = textLo, style = Ds.type.caption,
                    modifier = Modifier.clickable { save(links.value - url) }.padding(start = Ds.space.s))
            }
        }
    }
}

// ---- Scratchpad ---------------------------------------------------------------

/** A free-form notes pad, autosaved in the key-value store (debounced 800ms). */
@Composable
fun ScratchpadCard() {
    val ctx = LocalContext.current
    val snack = LocalDsSnackbar.current
    // The first value is the stored "scratch" text. After that, saved instance state restores the
    // text across configuration changes.
    val text = rememberSaveable { mutableStateOf(Graph.store.kvGet("scratch").orEmpty()) }
    // Holds the newest text so the dispose handler, which is set up once, saves what is current at
    // disposal time and not the first value.
    val latest = rememberUpdatedState(text.value)
    // Debounced autosave: wait 800ms after the last keystroke.
    LaunchedEffect(text.value) {
        // Keyed on the text, so each keystroke cancels the pending coroutine during its delay, and
        // only a pause of 800 ms reaches kvPut. The comparison skips the wait and the write when
        // the text already equals the stored value, as on first composition.
        if (text.value != (Graph.store.kvGet("scratch").orEmpty())) {
            delay(800)
            Graph.store.kvPut("scratch", text.value)
        }
    }
    // Leaving the composition inside the 800 ms window would cancel the pending save, so the
    // latest text is written on dispose as well.
    DisposableEffect(Unit) {
        onDispose { Graph.store.kvPut("scratch", latest.value) }
    }
    Panel {
        CardHeader("Scratchpad", subtitle = "Autosaved. Survives restarts.", icon = DsIcons.book)
        TextField(
            value = text.value, onValueChange = { text.value = it },
            label = { Text("Notes, formulas, half-formed ideas") },
            singleLine = false, maxLines = 8,
            modifier = Modifier.fillMaxWidth().heightIn(min = 160.dp)
        )
        // Copy is offered only when there is text.
        if (text.value.isNotEmpty()) {
            TextButton(onClick = { copyText(ctx, snack, text.value) }) { Text("Copy") }
        }
    }
}

// ---- SIP calculator -----------------------------------------------------------

@Composable
fun SipCard() {
    val monthly = rememberSaveable { mutableStateOf("10000") }
    val ratePct = rememberSaveable { mutableStateOf("12") }
    val years = rememberSaveable { mutableStateOf("10") }
    val lumpSum = rememberSaveable { mutableStateOf("0") }
    // Any field that does not parse as a number counts as 0 instead of failing, so partial input
    // such as "" or "1." gives a zero or partial result.
    val perMonth = monthly.value.toDoubleOrNull() ?: 0.0
    val rate = (ratePct.value.toDoubleOrNull() ?: 0.0) / 100.0
    // Years are clamped to 0–60 and may be fractional. For example, 2.5 years gives 30 months, and
    // the lump sum compounds over 2.5 years.
    val span = (years.value.toDoubleOrNull() ?: 0.0).coerceIn(0.0, 60.0)
    val lump = lumpSum.value.toDoubleOrNull() ?: 0.0
    val months = span * 12
    // The monthly rate is the yearly rate divided by 12, with no compounding inside the year. A
    // rate of zero takes the plain-sum branch, which avoids dividing by zero.
    val monthlyRate = rate / 12
    // Monthly instalments invested at the start of each month; the lump sum compounds yearly.
    val sipValue = if (monthlyRate == 0.0) perMonth * months
    else ((1 + monthlyRate).pow(months) - 1) / monthlyRate * perMonth * (1 + monthlyRate)
    val lumpValue = (1 + rate).pow(span) * lump
    // With the defaults of 10000 a month, 12% and 10 years: i = 0.01 and n = 120, 1.01^120 ≈
    // 3.3004, and (2.3004 / 0.01) × 10000 × 1.01 ≈ 2 323 390. With no lump sum, that is the total.
    val total = sipValue + lumpValue
    // Principal alone: monthly amount × months plus the lump sum. With the defaults, 1 200 000 is
    // invested, so the gain is about 1 123 390.
    val invested = perMonth * months + lump

    Panel {
        CardHeader("SIP calculator", icon = DsIcons.info)
        Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            TextField(monthly.value, { monthly.value = it }, label = { Text("Monthly") },
                singleLine = true, modifier = Modifier.weight(1f))
            TextField(lumpSum.value, { lumpSum.value = it }, label = { Text("Lump sum") },
                singleLine = true, modifier = Modifier.weight(1f))
        }
        Row(Modifier.padding(top = Ds.space.s), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            TextField(ratePct.value, { ratePct.value = it }, label = { Text("Return % a year") },
                singleLine = true, modifier = Modifier.weight(1f))
            TextField(years.value, { years.value = it }, label = { Text("Years") },
                singleLine = true, modifier = Modifier.weight(1f))
        }
        // inr picks the unit. The default total of about 2.32 million is shown as "₹23.23 L".
        Text(inr(total), style = Ds.type.cardTitle, modifier = Modifier.padding(top = Ds.space.s))
        Text("Invested ${inr(invested)}  ·  gain ${inr(total - invested)}", color = textLo, style = Ds.type.caption)
    }
}

// ---- Flashcards ----------------------------------------------------------------

/** Spaced repetition over CARDS: "know" pushes a card out (1, 3, 9, 27 days);
 *  "miss" puts it back in the day's queue. Boxes live in the key-value store. */
@Composable
fun FlashcardCard() {
    // Dates are compared as epoch day numbers, so "due" means a day number at or before today's.
    val today = LocalDate.now().toEpochDay()
    // Each card's progress is stored under "fc_<index>" as "box:dueDay". A missing or malformed
    // value reads as box 0.
    fun box(i: Int): Int = Graph.store.kvGet("fc_$i")?.substringBefore(':')?.toIntOrNull() ?: 0
    // A missing or malformed entry reads as due day 0, so a card never answered is due at once.
    fun due(i: Int): Long = Graph.store.kvGet("fc_$i")?.substringAfter(':')?.toLongOrNull() ?: 0L
    val idx = remember { mutableIntStateOf(0) }
    // Cards missed in this session, in the order they were last missed. The list is plain
    // remember, so it is lost on rotation or restart.
    val missed = remember { mutableStateOf(listOf<Int>()) }
    val flipped = rememberSaveable { mutableStateOf(false) }
    // The queue is rebuilt only when idx changes, and each answer bumps idx. Never-missed cards
    // get indexOf −1 and sort first. The stable sort then keeps missed cards in the order they
    // were missed, so the most recently missed card comes last.
    val queue = remember(idx.intValue) {
        CARDS.indices.filter { due(it) <= today }.sortedBy { missed.value.indexOf(it) }
    }
    val current = queue.firstOrNull()

    Panel {
        // Box 4 is the highest box, so mastered counts the cards that have reached it.
        val mastered = CARDS.indices.count { box(it) >= 4 }
        CardHeader("Flashcards", icon = DsIcons.sparkle,
            trailing = { Chip("$mastered/${CARDS.size} mastered") })
        // The queue is empty when no card's due day is at or before today.
        if (current == null) {
            Text("Today's cards are done. Come back tomorrow: review lines bite when they're spaced.",
                color = textLo, style = Ds.type.caption)
        } else {
            Text("${queue.size} due · card box ${box(current)} of 4", color = textLo, style = Ds.type.caption)
            Surface(
                color = inkRaised, shape = Ds.shape.m,
                modifier = Modifier.fillMaxWidth().clickable { flipped.value = !flipped.value }
            ) {
                Column(Modifier.padding(Ds.space.m), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(if (flipped.value) "Answer" else "Question",
                        color = textLo, style = Ds.type.label)
                    Text(if (flipped.value) CARDS[current].second else CARDS[current].first,
                        style = if (flipped.value) Ds.type.body else Ds.type.cardTitle,
                        modifier = Modifier.padding(top = Ds.space.s))
                    Text("tap to flip", modifier = Modifier.padding(top = Ds.space.s),
                        color = textDim, style = Ds.type.caption)
                }
            }
            Row(Modifier.fillMaxWidth().padding(top = Ds.space.s), verticalAlignment = Alignment.CenterVertically) {
                // Missing a card resets it to box 0 with due day 0, so it stays in today's queue.
                // Removing it before appending moves it to the end of the missed list, behind
                // cards missed earlier.
                OutlinedButton(onClick = {
                    flipped.value = false
                    // Missed: back in the queue for today.
                    Graph.store.kvPut("fc_$current", "0:0")
                    missed.value = missed.value - current + current
                    idx.intValue++
                }) { Text("Missed") }
                Spacer(Modifier.weight(1f))
                // The box rises by one, capped at 4, and the gap is read at the new box: 0→1 waits
                // 1 day, 1→2 waits 3, 2→3 waits 9, 3→4 waits 27, and a card already at 4 stays
                // there and waits 27 again. Index 0 of the gap list is never read.
                Button(onClick = {
                    flipped.value = false
                    // Knew it: next repeat in 1, 3, 9 or 27 days by box.
                    val nextBox = (box(current) + 1).coerceAtMost(4)
                    val gap = listOf(1L, 1L, 3L, 9L, 27L)[nextBox]
                    Graph.store.kvPut("fc_$current", "$nextBox:${today + gap}")
                    idx.intValue++
                }) { Text("Knew it") }
            }
        }
    }
}

// ---- Helpers ----------------------------------------------------------------

internal fun copyText(ctx: Context, snack: DsSnack, text: String) {
    // Replaces the primary clip with a plain-text clip, then confirms with a snackbar message.
    ctx.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("Keel", text))
    snack.say("Copied")
}

/** Rupee amount in crore, lakh or plain grouped form. */
internal fun inr(v: Double): String =
    if (v >= 1e7) String.format("₹%.2f Cr", v / 1e7)
    else if (v >= 100000.0) String.format("₹%.2f L", v / 100000.0)
    else String.format("₹%,.0f", v)

/**
 * For a Byte argument, the %x conversion formats negative values as unsigned, so every byte
 * becomes exactly two lowercase hex digits: −1 becomes "ff" and 10 becomes "0a".
 */
private fun ByteArray.hex(): String = joinToString("") { String.format("%02x", it) }

/** Runs one dev tool on the input; bad input gives a "Can't read that" message. */
private fun runDev(tool: String, input: String): String = try {
    // Every branch returns display text. Any exception thrown by a branch becomes a "Can't read
    // that" message in the catch below.
    when (tool) {
        "Base64" -> {
            // Encoding uses the input's UTF-8 bytes on a single unwrapped line. The decode attempt
            // runs on the same input, so "aGk=" shows both its own encoding and "Decoded: hi".
            // Text that is not valid Base64 fails quietly inside runCatching, and only the
            // encoding is shown.
            val enc = Base64.encodeToString(input.toByteArray(), Base64.NO_WRAP)
            // Only show a decoding when it is non-empty text without control bytes.
            val dec = runCatching { String(Base64.decode(input.trim(), Base64.DEFAULT), Charsets.UTF_8) }
                .getOrNull()
                ?.takeIf { it.isNotEmpty() && it.none { c -> c < '\t' } }
            "Encoded:\n" + enc + (dec?.let { "\n\nDecoded:\n$it" } ?: "")
        }
        "URL" -> {
            // Uses form encoding, so a space becomes "+" and "&" becomes "%26". For example, "a
            // b&c" becomes "a+b%26c".
            val enc = URLEncoder.encode(input, "UTF-8")
            // A malformed escape such as "%zz" makes the decoder throw. The failure is shown as
            // "(not valid)" instead of aborting the whole result.
            val dec = runCatching { URLDecoder.decode(input, "UTF-8") }.getOrDefault("(not valid)")
            "Encoded:\n$enc\n\nDecoded:\n$dec"
        }
        "Hash" -> listOf("MD5", "SHA-1", "SHA-256", "SHA-512").joinToString("\n\n") { alg ->
            alg + "\n" + MessageDigest.getInstance(alg).digest(input.toByteArray()).hex()
        }
        "Epoch" -> {
            // Blank input means now. Otherwise the trimmed text must be a whole number, or an
            // exception carrying the usage hint is thrown.
            val s = input.trim()
            val ms = if (s.isEmpty()) System.currentTimeMillis() else {
                val n = s.toLongOrNull()
                    ?: throw IllegalArgumentException("Enter seconds or milliseconds since 1970, or leave blank for now.")
                // Values below 10^11 are taken as seconds.
                if (n < 100_000_000_000L) n * 1000 else n
            }
            // The same instant is printed in UTC and in the device zone, and only the local line
            // includes the zone name.
            val instant = Instant.ofEpochMilli(ms)
            "Seconds: ${ms / 1000}\nMilliseconds: $ms\nUTC: " +
                instant.atZone(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("EEE d MMM yyyy HH:mm:ss")) +
                "\nLocal: " +
                instant.atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("EEE d MMM yyyy HH:mm:ss z"))
        }
        "Number" -> {
            // Lowercasing makes "0XFF" and "0xff" equal, and removing underscores lets "1_000"
            // read as 1000. Both are applied before the prefix checks below.
            val s = input.trim().lowercase().replace("_", "")
            val n = when {
                // "0xff" parses as 255 and "0b1010" as 10. A value out of Long range, or a bare
                // "0x", throws NumberFormatException, which the catch reports. A negative number
                // prints its two's-complement hex and binary forms.
                s.startsWith("0x") -> s.drop(2).toLong(16)
                s.startsWith("0b") -> s.drop(2).toLong(2)
                s.isEmpty() -> throw IllegalArgumentException("Type a number: 255, 0xFF or 0b1010.")
                else -> s.toLong()
            }
            "Decimal: $n\nHex: 0x${java.lang.Long.toHexString(n)}\nBinary: 0b${java.lang.Long.toBinaryString(n)}" +
                "\nOctal: 0${java.lang.Long.toOctalString(n)}\nBits set: ${java.lang.Long.bitCount(n)}"
        }
        "JSON" -> {
            val s = input.trim()
            // A leading "[" is parsed as an array. Any other text is parsed as an object, so a
            // bare string or number fails and is reported. The output is indented by two spaces.
            if (s.startsWith("[")) JSONArray(s).toString(2) else JSONObject(s).toString(2)
        }
        "Case" -> {
            // Split on camel-case humps and on any run of non-alphanumerics.
            val words = input.trim().split(Regex("(?<=[a-z0-9])(?=[A-Z])|[^A-Za-z0-9]+"))
                .filter { it.isNotEmpty() }
                .map { it.lowercase() }
            // "userProfileId", "user_profile_id" and "user-profile id" all split into [user,
            // profile, id]. That gives userProfileId, UserProfileId, user_profile_id,
            // user-profile-id, USER_PROFILE_ID and "User Profile Id".
            if (words.isEmpty()) "Type some words, like  user profile id"
            else "camelCase: " + words.first() +
                words.drop(1).joinToString("") { it.replaceFirstChar { c -> c.uppercase() } } +
                "\nPascalCase: " + words.joinToString("") { it.replaceFirstChar { c -> c.uppercase() } } +
                "\nsnake_case: " + words.joinToString("_") +
                "\nkebab-case: " + words.joinToString("-") +
                "\nCONSTANT_CASE: " + words.joinToString("_").uppercase() +
                "\nTitle Case: " + words.joinToString(" ") { it.replaceFirstChar { c -> c.uppercase() } }
        }
        "UUID" -> (1..5).joinToString("\n") { UUID.randomUUID().toString() }
        else -> ""
    }
} catch (e: Exception) {
    // Cancellation is rethrown so it is never turned into an error message. Other exceptions show
    // their message, or "invalid input" when the message is null.
    if (e is CancellationException) throw e
    "Can't read that: " + (e.message ?: "invalid input")
}
