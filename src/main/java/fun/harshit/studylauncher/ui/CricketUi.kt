/*
 * Shows cricket scores from the server. CricketHome keeps the match list, filters and followed
 * teams in state and writes each choice to the key-value store. It reloads the list in a loop that
 * waits longer when nothing is live, and in following mode it tells the server which teams to
 * follow. The list passes through three filters, for followed teams, category and view, before it
 * is sorted and laid out as MatchCards. A card opens ScorecardView in a BloomScreen grown from the
 * card's bounds; the scorecard is fetched again every 15 seconds until the match is complete and
 * switches between innings and card sections.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.*
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.CCard
import `fun`.harshit.studylauncher.data.CInnings
import `fun`.harshit.studylauncher.data.CMatch
import `fun`.harshit.studylauncher.data.Cricket
import `fun`.harshit.studylauncher.data.CricketBus
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.floor

/**
 * Cricket scores on the home screen: a filtered list of matches, each of which
 * opens to a full scorecard.
 */
@Composable
fun CricketHome() {
    val store = Graph.store

    var matches by remember { mutableStateOf<List<CMatch>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var updated by remember { mutableLongStateOf(0L) }
    // The view starts at "live" when nothing is stored.
    var filter by remember { mutableStateOf(store.kvGet("cr_filter") ?: "live") }
    var teams by remember { mutableStateOf(followed()) }
    // Any stored value other than "0", including none at all, means all cricket. The wide flag
    // below reads the same way.
    var allTeams by remember { mutableStateOf(store.kvGet("cr_all") != "0") }
    // Tournament category: all / international / domestic / women.
    var category by remember { mutableStateOf(store.kvGet("cr_cat") ?: "all") }
    // With wide on, a followed team also matches sides that start with its
    // name, like "Australia Women".
    var wide by remember { mutableStateOf(store.kvGet("cr_wide") != "0") }
    var showTeams by remember { mutableStateOf(false) }
    var refresh by remember { mutableIntStateOf(0) }
    // A tick from CricketBus reloads the list at once.
    val tick by CricketBus.tick.collectAsState()

    // Sent only in following mode, and again whenever the teams, wide or the mode change. Failures
    // are ignored.
    LaunchedEffect(teams, wide, allTeams) {
        if (!allTeams) runCatching {
            Cricket.follow(teams, wide, listOf("start", "wicket", "result", "innings"))
        }
    }

    // Keyed on refresh and the bus tick, so "Try again" or a push restarts the loop at once.
    LaunchedWhileStarted(refresh, tick) {
        while (true) {
            try {
                matches = Cricket.matches()
                error = null
                updated = System.currentTimeMillis()
            } catch (e: Exception) {
                // Cancellation passes through so that the loop stops when the screen stops.
                if (e is CancellationException) throw e
                val msg = e.message ?: ""
                // A message that contains "404" is shown as cricket not being set up on the
                // server.
                error = if (msg.contains("404")) {
                    "Your server has not set up cricket yet"
                } else {
                    e.message ?: "Couldn't load scores"
                }
                // After a first failure the list becomes empty, so the shimmer gives way to the
                // error panel.
                if (matches == null) matches = emptyList()
            }
            // Refresh faster while something is live, slowly otherwise.
            val live = matches?.any { it.live } == true
            // Waits 30 s while any match is live and 120 s otherwise, times Power.mult(); a
            // multiplier of 2 with a live match gives 60 s.
            delay(Power.mult() * if (live) 30_000L else 120_000L)
        }
    }

    // A match is a favourite when either side is a followed team.
    fun fav(m: CMatch): Boolean =
        inTeams(m.t1.name, teams, wide) || inTeams(m.t2.name, teams, wide)

    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.S)) {
        Panel(dense = true) {
            DsChipRow(Modifier) {
                // Each chip stores its choice as soon as it is tapped, so the view comes back the
                // same next time.
                Chip(!allTeams, "Following", { allTeams = false; store.kvPut("cr_all", "0") })
                Chip(allTeams, "All cricket", { allTeams = true; store.kvPut("cr_all", "1") })
                if (!allTeams) {
                    TextButton(onClick = { showTeams = true }) { Text("Teams") }
                }
            }
            DsChipRow(Modifier.padding(top = Ds.space.S)) {
                Chip(filter == "live", "Live", { filter = "live"; store.kvPut("cr_filter", "live") })
                Chip(filter == "all", "All", { filter = "all"; store.kvPut("cr_filter", "all") })
                Chip(filter == "upcoming", "Upcoming", { filter = "upcoming"; store.kvPut("cr_filter", "upcoming") })
                Chip(filter == "recent", "Recent", { filter = "recent"; store.kvPut("cr_filter", "recent") })
            }
            DsChipRow(Modifier.padding(top = Ds.space.S)) {
                Chip(category == "all", "All cricket", { category = "all"; store.kvPut("cr_cat", "all") })
                Chip(category == "intl", "International", { category = "intl"; store.kvPut("cr_cat", "intl") })
                Chip(category == "domestic", "Domestic", { category = "domestic"; store.kvPut("cr_cat", "domestic") })
                Chip(category == "women", "Women", { category = "women"; store.kvPut("cr_cat", "women") })
            }
        }

        val games = matches
        if (games == null) {
            Panel { DsShimmer(Modifier, 4) }
        } else {
            // Following, category and view are applied in that order. The women category matches
            // "Women" in either team or the series, ignoring case.
            val following = games.filter { allTeams || fav(it) }
            // Category: all / international / domestic / women. A women match
            // names it in a team or the series.
            val scoped = following.filter { m ->
                when (category) {
                    "intl" -> m.international
                    "domestic" -> !m.international
                    "women" -> m.t1.name.contains("Women", true) ||
                        m.t2.name.contains("Women", true) || m.series.contains("Women", true)
                    else -> true
                }
            }
            // Live puts followed matches first, then international ones, then the earliest start.
            // Upcoming sorts soonest first and recent newest first. All puts live matches first;
            // among the rest, finished ones come first by negated start, newest first, and
            // upcoming ones follow, soonest first.
            val shown = when (filter) {
                "live" -> scoped.filter { it.live }.sortedWith(
                    compareByDescending<CMatch> { fav(it) }
                        .thenByDescending { it.international }
                        .thenBy { it.start })
                "upcoming" -> scoped.filter { it.upcoming }.sortedBy { it.start }
                "recent" -> scoped.filter { it.complete }.sortedByDescending { it.start }
                else -> scoped.sortedWith(compareByDescending<CMatch> { it.live }
                    .thenBy { if (it.upcoming) it.start else -it.start })
            }

            // The error panel shows above the list, so the last loaded matches stay visible under
            // it.
            error?.let { message ->
                Panel {
                    Text(message, color = warn, style = Ds.type.secondary)
                    TextButton(onClick = { refresh++ }) { Text("Try again") }
                }
            }

            // The hint to widen the view appears only in following mode.
            if (shown.isEmpty()) {
                Panel {
                    DsEmpty("\uD83C\uDFCF", "No cricket in sight",
                        body = if (allTeams) null else "Your teams have no matches in this view. Try All or Upcoming.")
                }
            }

            // Matches go in an adaptive grid, one item per match keyed by its id.
            DsAdaptiveGrid(shown.size, Modifier, 300.dp, 2, Ds.space.S) { i ->
                key(shown[i].id) {
                    MatchCard(shown[i])
                }
            }
        }

        Text("Scores are collected by your server and pushed to the phone, so the " +
            "phone does no scraping and uses almost no battery.",
            modifier = Modifier.padding(horizontal = Ds.space.Xs),
            color = textLo, style = Ds.type.caption)
    }

    if (showTeams) {
        var search by remember { mutableStateOf("") }
        // The list of international sides is rebuilt only when the match list changes.
        val options = remember(matches) {
            (matches ?: emptyList()).filter { it.international }
                .flatMap { listOf(it.t1.name, it.t2.name) }.distinct()
        }
        // International sides in the list, plus the major teams.
        val major = (options + Cricket.MAJOR_TEAMS).distinct()

        // The dialog lists those sides plus the major teams without duplicates, filtered by the
        // search text.
        DsDialog("Teams you follow", { showTeams = false }, "Done", { showTeams = false }, null) {
            DsChipRow(Modifier) {
                Chip(!wide, "Exact team", { wide = false; store.kvPut("cr_wide", "0") })
                Chip(wide, "Squad and women too", { wide = true; store.kvPut("cr_wide", "1") })
            }
            Text(
                "Exact team follows only \"Australia\". Squad and women also " +
                    "catches \"Australia Women\".",
                color = textLo, style = Ds.type.caption,
            )
            OutlinedTextField(
                search, { search = it },
                Modifier.fillMaxWidth().padding(top = Ds.space.S),
                placeholder = { Text("Find a team") },
                singleLine = true,
            )
            DsChipRow(Modifier.padding(top = Ds.space.S)) {
                // An empty search shows every option. Otherwise it matches anywhere in the name,
                // ignoring case.
                major.filter { search.isEmpty() || it.contains(search, true) }.forEach { t ->
                    Chip(t in teams, t, {
                        // A tap toggles the team and stores the whole list comma-separated, which
                        // followed() reads back.
                        teams = if (t in teams) teams - t else teams + t
                        store.kvPut("cr_teams", teams.joinToString(","))
                    })
                }
            }
        }
    }
}

fun LazyListScope.cricketItems() {
    item { CricketHome() }
}

/** One accent dot. It pulses while the match is live and stays still when motion is calmed. */
@Composable
private fun LiveDot() {
    // With calm motion the dot is drawn still and no animation is created.
    if (Ds.motion.calm) {
        Box(Modifier.size(Ds.size.dot).background(live, Ds.shape.circle))
        return
    }
    // The alpha loops between 0.25 and 1 using the design system's pulse timing.
    val pulse by rememberInfiniteTransition(label = "live")
        .animateFloat(0.25f, 1f, Ds.motion.pulse(), label = "a")
    Box(Modifier.size(Ds.size.dot).graphicsLayer { alpha = pulse }.background(live, Ds.shape.circle))
}

@Composable
private fun MatchCard(match: CMatch) {
    var open by remember { mutableStateOf(false) }
    var anchorBounds by remember { mutableStateOf(Rect.Zero) }
    // The card's bounds in root coordinates are tracked so that the scorecard can grow out of the
    // card.
    Box(
        Modifier.onGloballyPositioned {
            val pos = it.positionInRoot()
            anchorBounds = Rect(pos.x, pos.y, pos.x + it.size.width, pos.y + it.size.height)
        },
    ) {
        Panel(onClick = { open = true }) {
            // Match header: a live tag in the accent colour when it is on, and
            // the format and description beside it.
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (match.live) {
                    LiveDot()
                    Text("  LIVE", color = live, fontWeight = FontWeight.Bold, style = Ds.type.caption)
                } else {
                    Text(if (match.complete) "RESULT" else "UPCOMING",
                        color = textLo, fontWeight = FontWeight.Bold, style = Ds.type.caption)
                }
                Text("  ·  ${match.format}  ·  ${match.desc}",
                    modifier = Modifier.weight(1f), color = textLo, style = Ds.type.caption)
            }
            Text(match.series, color = textLo, style = Ds.type.caption)

            // A status mentioning "need", " lead" or " trail" marks play in progress, and a side
            // without a score then reads "batting".
            val close = match.status.let {
                it.contains("need", true) || it.contains(" lead", true) || it.contains(" trail", true)
            }
            TeamLine(match.t1.name, match.s1, match.upcoming, close)
            TeamLine(match.t2.name, match.s2, match.upcoming, close)

            // Before the start the line shows the local start time; after that it shows the
            // server's status text.
            val situation = when {
                match.upcoming -> "Starts ${whenText(match.start)}"
                else -> match.status
            }
            // The status is in the up colour while live, high text once complete and warn before
            // the start.
            Text(situation, modifier = Modifier.padding(top = Ds.space.S),
                color = when {
                    match.live -> up
                    match.complete -> textHi
                    else -> warn
                },
                style = Ds.type.label)
            if (!match.venue.isBlank()) {
                Text(match.venue, color = textLo, style = Ds.type.caption)
            }
        }
    }

    if (open) {
        BloomScreen(anchorBounds, onClose = { open = false }) {
            ScorecardView(match)
        }
    }
}

/** One side of the match with its score, or where it stands when it has none. */
@Composable
private fun TeamLine(name: String, score: String, upcoming: Boolean, inPlay: Boolean = false) {
    Row(Modifier.fillMaxWidth().padding(top = Ds.space.S), verticalAlignment = Alignment.CenterVertically) {
        Text(name, modifier = Modifier.weight(1f), style = Ds.type.heading)
        // A blank score shows nothing before the start, "batting" while in play and "yet to bat"
        // otherwise.
        val shownScore = if (score.isBlank()) {
            if (upcoming) "" else if (inPlay) "batting" else "yet to bat"
        } else {
            score
        }
        Text(shownScore,
            color = if (score.isBlank()) textLo else textHi,
            fontWeight = FontWeight.SemiBold,
            style = Ds.type.heading.merge(Kit.tabular))
    }
}

/**
 * The scorecard, fetched when the match is opened and fetched again every 15
 * seconds until the match is complete.
 */
@Composable
private fun ScorecardView(match: CMatch) {
    var card by remember { mutableStateOf<CCard?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // -1 means no innings has been picked, so the latest is shown. The value survives a
    // configuration change.
    var inningsIndex by rememberSaveable { mutableIntStateOf(-1) }
    var section by rememberSaveable { mutableStateOf("bat") }

    // For a complete match the loop fetches once and then stops. Otherwise it fetches every 15
    // seconds while the screen is started.
    LaunchedWhileStarted(match.id) {
        while (true) {
            try {
                card = Cricket.scorecard(match.id)
                error = null
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                error = e.message ?: "Couldn't load the scorecard"
            }
            // The check comes after the fetch, so even a finished match loads its card once.
            if (match.complete) break
            delay(15_000)
        }
    }

    Text("${match.t1.name} vs ${match.t2.name}", style = Ds.type.title)
    Text("${match.format} · ${match.desc} · ${match.series}",
        color = textLo, style = Ds.type.secondary)

    Row(Modifier.fillMaxWidth().padding(top = Ds.space.S)) {
        Text(match.t1.name, modifier = Modifier.weight(1f), style = Ds.type.body)
        Text(match.s1.ifBlank { "-" }, fontWeight = FontWeight.SemiBold,
            style = Ds.type.heading.merge(Kit.tabular))
    }
    Row(Modifier.fillMaxWidth().padding(top = Ds.space.hair)) {
        Text(match.t2.name, modifier = Modifier.weight(1f), style = Ds.type.body)
        Text(match.s2.ifBlank { "-" }, fontWeight = FontWeight.SemiBold,
            style = Ds.type.heading.merge(Kit.tabular))
    }
    // A blank or missing card status falls back to the list's status.
    val status = card?.status?.ifBlank { match.status } ?: match.status
    Text(status, modifier = Modifier.padding(top = Ds.space.S),
        color = if (match.live) up else warn, style = Ds.type.body)

    card?.let { c ->
        if (c.toss.isNotBlank()) Text(c.toss, color = textLo, style = Ds.type.secondary)
        if (c.venue.isNotBlank()) Text(c.venue, color = textLo, style = Ds.type.secondary)
        if (c.award.isNotBlank()) Text("Player of the match: ${c.award}",
            modifier = Modifier.padding(top = Ds.space.Xs), color = textHi, style = Ds.type.label)
    }
    // When an earlier card exists it stays on screen, and the error says so.
    error?.let {
        Text(it + if (card != null) ". Showing the last scorecard." else "",
            modifier = Modifier.padding(top = Ds.space.S), color = warn, style = Ds.type.secondary)
    }
    // Before the first card arrives there is a shimmer, unless an error is already showing.
    if (card == null) {
        if (error == null) DsShimmer(Modifier.padding(top = Ds.space.M), 4)
        return
    }

    // card is a delegated var, so smart casting does not apply and the earlier null check is
    // restated with !!.
    val innings = card!!.innings
    if (innings.isEmpty()) {
        DsEmpty("\uD83C\uDFCF", "No scorecard yet",
            body = "It appears once play starts.")
        return
    }
    // Default to the most recent innings.
    val which = if (inningsIndex >= 0 && inningsIndex < innings.size) inningsIndex else innings.lastIndex
    // A saved index outside the current innings list falls back to the last innings.
    DsChipRow(Modifier.padding(top = Ds.space.M)) {
        innings.forEachIndexed { i, inn ->
            Chip(i == which, inn.team, { inningsIndex = i })
        }
    }
    val current = innings[which]
    // The run rate is added to two decimals only when it is above 0.
    Text("${current.team}   ${current.score}" +
        if (current.runRate > 0) "   RR ${"%.2f".format(current.runRate)}" else "",
        modifier = Modifier.padding(top = Ds.space.S), style = Ds.type.heading)

    DsChipRow(Modifier.padding(top = Ds.space.Xs)) {
        listOf("bat", "bowl", "fow", "part").forEach { s ->
            Chip(section == s, when (s) {
                "bat" -> "Batting"
                "bowl" -> "Bowling"
                "fow" -> "Wickets"
                else -> "Partnerships"
            }, { section = s })
        }
    }

    // The section names stay "bat", "bowl", "fow" and "part", and any unknown value shows
    // partnerships.
    when (section) {
        "bat" -> BattingTable(current)
        "bowl" -> BowlingTable(current)
        "fow" -> {
            if (current.fow.isEmpty()) Text("No wickets yet.",
                modifier = Modifier.padding(top = Ds.space.S), color = textLo, style = Ds.type.label)
            current.fow.forEach {
                Text(it, modifier = Modifier.padding(top = Ds.space.S), style = Ds.type.label)
            }
        }
        else -> {
            if (current.partnerships.isEmpty()) Text("No partnerships recorded.",
                modifier = Modifier.padding(top = Ds.space.S), color = textLo, style = Ds.type.label)
            current.partnerships.forEach {
                Text(it, modifier = Modifier.padding(top = Ds.space.S), style = Ds.type.secondary)
            }
        }
    }

    if (!match.complete) {
        Text("Updates every 15 seconds while this is open.",
            modifier = Modifier.padding(top = Ds.space.M), color = textLo, style = Ds.type.caption)
    }
}

/** The batting card: a header row, then each batter with the line under the name. */
@Composable
private fun BattingTable(innings: CInnings) {
    Row(Modifier.fillMaxWidth().padding(top = Ds.space.M)) {
        Text("Batter", modifier = Modifier.weight(1f), color = textLo, style = Ds.type.caption)
        listOf("R", "B", "4s", "6s", "SR").forEach {
            // The strike-rate column is 46 dp and the others are 32 dp, matching the cells below.
            Cell(it, if (it == "SR") 46f else 32f, color = textLo)
        }
    }
    innings.bats.forEach { bat ->
        Column(Modifier.padding(top = Ds.space.S)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A batter at the crease gets a star, bold text in the up colour and "batting" in
                // place of the dismissal.
                Text(bat.name + if (bat.batting) " *" else "",
                    modifier = Modifier.weight(1f),
                    color = if (bat.batting) up else textHi,
                    fontWeight = if (bat.batting) FontWeight.SemiBold else null,
                    style = Ds.type.label)
                Cell(bat.runs.toString(), 32f, bold = true)
                Cell(bat.balls.toString(), 32f)
                Cell(bat.fours.toString(), 32f)
                Cell(bat.sixes.toString(), 32f)
                Cell("%.1f".format(bat.sr), 46f, color = textLo)
            }
            Text(if (bat.batting) "batting" else bat.desc, color = textLo, style = Ds.type.caption)
        }
    }
    if (!innings.extras.isBlank()) {
        Text(innings.extras, modifier = Modifier.padding(top = Ds.space.S),
            color = textLo, style = Ds.type.secondary)
    }
}

/** The bowling card for the side in the field. */
@Composable
private fun BowlingTable(innings: CInnings) {
    Text("Bowling for ${innings.bowlTeam}", modifier = Modifier.padding(top = Ds.space.M),
        color = textLo, style = Ds.type.caption)
    Row(Modifier.fillMaxWidth().padding(top = Ds.space.Xs)) {
        Text("Bowler", modifier = Modifier.weight(1f), color = textLo, style = Ds.type.caption)
        listOf("O", "M", "R", "W", "Econ").forEach {
            Cell(it, if (it == "Econ") 46f else 32f, color = textLo)
        }
    }
    innings.bowlers.forEach { bowl ->
        Row(Modifier.padding(top = Ds.space.S), verticalAlignment = Alignment.CenterVertically) {
            Text(bowl.name, modifier = Modifier.weight(1f), style = Ds.type.label)
            // Whole overs print without the ".0".
            Cell(if (bowl.overs == floor(bowl.overs)) bowl.overs.toLong().toString() else bowl.overs.toString(), 32f)
            Cell(bowl.maidens.toString(), 32f)
            Cell(bowl.runs.toString(), 32f)
            // Wickets are bold and turn the up colour when above 0.
            Cell(bowl.wickets.toString(), 32f, bold = true,
                color = if (bowl.wickets > 0) up else Color.Unspecified)
            Cell("%.2f".format(bowl.econ), 46f, color = textLo)
        }
    }
}

/** One column cell, wide enough that the numbers line up the way they print. */
@Composable
private fun Cell(text: String, width: Float, bold: Boolean = false, color: Color = Color.Unspecified, end: Boolean = true) {
    // Unspecified colour falls back to the high text colour. The tabular style gives every digit
    // the same width.
    Text(text, modifier = Modifier.width(width.dp),
        color = if (color == Color.Unspecified) textHi else color,
        fontWeight = if (bold) FontWeight.SemiBold else null,
        // Numbers end on the same edge whatever their width, which a left
        // alignment never gives you.
        textAlign = if (end) TextAlign.End else TextAlign.Start,
        maxLines = 1,
        style = Ds.type.secondary.merge(Kit.tabular))
}

/** "Sat 7 Feb, 14:30" in the device's local time. */
private fun whenText(ms: Long): String {
    // A start time of 0 or below means unknown and prints nothing.
    if (ms <= 0) return ""
    return SimpleDateFormat("EEE d MMM, HH:mm", Locale.getDefault()).format(Date(ms))
}

/** Following means the team, and with wide on also the sides starting with it, like Australia Women. */
private fun inTeams(name: String, teams: List<String>, wide: Boolean) =
    teams.any { t -> name.equals(t, true) || (wide && name.startsWith("$t ", true)) }

/** The followed teams, stored as a comma-separated list. */
private fun followed(): List<String> {
    // With no stored list, three default teams are followed. Entries are trimmed, and empty ones
    // are dropped.
    val raw = Graph.store.kvGet("cr_teams") ?: "India,Australia,England"
    return raw.split(',').map { it.trim() }.filter { it.isNotEmpty() }
}
