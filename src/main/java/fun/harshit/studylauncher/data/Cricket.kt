package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

object Cricket {
    // Teams offered for following.
    val MAJOR_TEAMS = listOf(
        "India", "Australia", "England", "Pakistan", "South Africa", "New Zealand", "West Indies",
        "Sri Lanka", "Bangladesh", "Afghanistan", "Zimbabwe", "Ireland", "Netherlands", "Scotland",
        "Nepal", "UAE", "Namibia", "USA", "Canada", "Oman",
    )

    /** Lowercased team names mapped to their short codes. */
    private val CODES = mapOf(
        "india" to "IND", "australia" to "AUS", "england" to "ENG", "pakistan" to "PAK",
        "south africa" to "SA", "new zealand" to "NZ", "west indies" to "WI", "sri lanka" to "SL",
        "bangladesh" to "BAN", "afghanistan" to "AFG", "zimbabwe" to "ZIM", "ireland" to "IRE",
        "netherlands" to "NED", "scotland" to "SCO", "nepal" to "NEP", "namibia" to "NAM",
        "canada" to "CAN", "oman" to "OMA", "united arab emirates" to "UAE", "united states of america" to "USA",
        "usa" to "USA",
    )

    /**
     * Missing fields become 0 or "" rather than failing the whole match.
     */
    private fun team(o: JsonElement?) = CTeam(int(o, "id") ?: 0, str(o, "name") ?: "", str(o, "short") ?: "")

    /** Short code for a team — the API's short name, or one derived from the full name.
     *  Age-group variants get a tag, e.g. "England Women" → "ENG W", "India Under-19" → "IND U19".
     *  Unknown names fall back to the name itself. */
    fun codeFor(short: String, name: String): String {
        // A non-blank API short name always wins over a derived code.
        if (short.isNotBlank()) return short
        val n = name.trim()
        CODES[n.lowercase()]?.let { return it }
        // Age-group / A-team variants: a known base team + a suffix.
        for ((suffix, tag) in listOf(" Women" to " W", " A" to " A", " Under-19" to " U19", " U19" to " U19")) {
            if (n.endsWith(suffix, ignoreCase = true))
                CODES[n.dropLast(suffix.length).trim().lowercase()]?.let { return it + tag }
        }
        return n
    }

    /** Registers the followed [teams], whether their variants count too ([wide]),
     *  and which [events] to surface. */
    suspend fun follow(teams: List<String>, wide: Boolean, events: List<String>) {
        Graph.api.post("/actions/cricket/follow", buildJsonObject {
            put("teams", JsonArray(teams.map { JsonPrimitive(it) }))
            put("wide", JsonPrimitive(false))
            put("variants", JsonPrimitive(wide))
            put("events", JsonArray(events.map { JsonPrimitive(it) }))
        })
    }

    /** Matches from the API, one per id. */
    suspend fun matches(): List<CMatch> {
        val res = Graph.api.get("/actions/cricket/matches")
        return arr(res, "matches").mapNotNull { e ->
            val id = str(e, "id")?.toLongOrNull() ?: return@mapNotNull null
            CMatch(
                id, str(e, "series") ?: "", str(e, "desc") ?: "",
                str(e, "format") ?: "", str(e, "state") ?: "",
                str(e, "status") ?: "", team(obj(e, "t1")), team(obj(e, "t2")),
                str(e, "s1") ?: "", str(e, "s2") ?: "", str(e, "venue") ?: "",
                (str(e, "start")?.toDoubleOrNull() ?: 0.0).toLong(),
                str(e, "international") == "true",
            )
        }.distinctBy { it.id }
    }

    /** Batting/bowling scorecard for one match. */
    suspend fun scorecard(id: Long): CCard {
        val res = Graph.api.get("/actions/cricket/match/${id}")
        return CCard(
            str(res, "title") ?: "", str(res, "status") ?: "",
            str(res, "toss") ?: "", str(res, "venue") ?: "",
            str(res, "series") ?: "", str(res, "state") ?: "",
            arr(res, "innings").map { inn ->
                CInnings(
                    str(inn, "team") ?: "", str(inn, "short") ?: "",
                    str(inn, "score") ?: "", dbl(inn, "runRate") ?: 0.0,
                    arr(inn, "bats").map { b ->
                        CBat(str(b, "name") ?: "", str(b, "desc") ?: "",
                            int(b, "runs") ?: 0, int(b, "balls") ?: 0, int(b, "fours") ?: 0,
                            int(b, "sixes") ?: 0, dbl(b, "sr") ?: 0.0, str(b, "batting") == "true")
                    },
                    str(inn, "extras") ?: "", str(inn, "bowlTeam") ?: "",
                    arr(inn, "bowlers").map { b ->
                        CBowl(str(b, "name") ?: "", dbl(b, "overs") ?: 0.0, int(b, "maidens") ?: 0,
                            int(b, "runs") ?: 0, int(b, "wickets") ?: 0, dbl(b, "econ") ?: 0.0,
                            int(b, "wides") ?: 0, int(b, "noBalls") ?: 0)
                    },
                    arr(inn, "fow").mapNotNull { (it as? JsonPrimitive)?.content },
                    arr(inn, "partnerships").mapNotNull { (it as? JsonPrimitive)?.content },
                )
            },
            str(res, "award") ?: "",
        )
    }

    /** Ticker line(s) for live matches, matches of followed teams first, then internationals,
     *  then by start time. Only followed teams' matches unless "cr_all" is on. [max] == 1 gives a
     *  single line with a count of the rest; otherwise one line per match plus a "more live" line.
     *  Empty when nothing qualifies. */
    suspend fun tickerLines(max: Int = 3): List<String> {
        // An unset key falls back to these three teams. Empty entries are dropped, so
        // "India,,England" yields two teams.
        val teams = (Graph.store.kvGet("cr_teams") ?: "India,Australia,England")
            .split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val wide = Graph.store.kvGet("cr_wide") != "0" // also match variants like "India Women"
        // Both flags count as on unless stored as exactly "0", so a missing key enables them.
        val watch = Graph.store.kvGet("cr_all") != "0"

        // An exact name match is case-sensitive. A variant must be the followed name plus a space,
        // with case ignored, so "India Women" matches India.
        fun mine(t: String) = t in teams || (wide && teams.any { t.startsWith("$it ", ignoreCase = true) })
        fun fav(m: CMatch) = mine(m.t1.name) || mine(m.t2.name)
        fun teamLine(short: String, name: String, score: String): String =
            "${codeFor(short, name)} ${score.ifBlank { "yet to bat" }}"
        fun line(m: CMatch) = "🏏 ${teamLine(m.t1.short, m.t1.name, m.s1)}  v  ${teamLine(m.t2.short, m.t2.name, m.s2)}"

        val pool = matches().filter { it.live && (watch || fav(it)) }
        // Descending on a boolean puts true first: followed teams, then internationals, then the
        // earliest start.
        val ranked = pool.sortedWith(
            compareByDescending<CMatch> { fav(it) }
                .thenByDescending { it.international }
                .thenBy { it.start },
        )
        // This is negative when fewer matches than [max] qualify, so the count is shown only when
        // it is above zero. For example, 5 live matches with max 3 give 3 lines plus "+2 more
        // live".
        val more = ranked.size - max
        if (max == 1) {
            val first = ranked.firstOrNull() ?: return emptyList()
            // With max 1 and 4 qualifying matches, the result is one line ending "  +3 more".
            return listOf(line(first) + if (more > 0) "  +$more more" else "")
        }
        val lines = ranked.take(max).map { line(it) }
        return if (more > 0) lines + "+$more more live" else lines
    }
}
