/*
 * Holds the intel filter selections and turns them into URL query strings. base builds the shared
 * parameters in a fixed order, and both query builders start from it. overviewQuery adds the focus
 * topic, the clamped plan size, a limit and slim=1. pointsQuery adds only pointsOnly=1. Company
 * and topic values are URL-encoded, and the numeric bounds are cut down to digits and dots.
 */
package `fun`.harshit.studylauncher.ui

import java.net.URLEncoder

/** All intel filters in one state holder. Serialises to query params. */
data class IntelFilters(
    val companies: List<String> = emptyList(),
    val topics: List<String> = emptyList(),
    val recency: String = "",
    val status: String = "",
    val idMin: String = "", val idMax: String = "",
    val acMin: String = "", val acMax: String = "",
    /** Selected difficulty buckets: "Easy","Medium","Hard". Empty = no difficulty filter. */
    val diffs: Set<String> = emptySet(),
    val focusTopic: String? = null,
    val days: Int = 10,
    val perDay: Int = 4,
    val weigh: String = "enc",
) {
    /**
     * This flag ignores focusTopic, days and perDay, so changing only those counts as no filter.
     */
    val anyFilter: Boolean
        get() = companies.isNotEmpty() || topics.isNotEmpty() || recency.isNotEmpty() || status.isNotEmpty()
            || diffs.isNotEmpty()
            || idMin.isNotEmpty() || idMax.isNotEmpty() || acMin.isNotEmpty() || acMax.isNotEmpty()

    private fun base(): MutableList<String> {
        val params = mutableListOf<String>()
        // Only the first 8 companies are sent, each encoded before the comma join, for example ["A
        // B","C"] gives companies=A+B,C.
        if (companies.isNotEmpty()) params += "companies=" + companies.take(8)
            .joinToString(",") { enc(it) }
        // Recency and status go in as they are, without encoding.
        if (recency.isNotEmpty()) params += "recency=$recency"
        if (status.isNotEmpty())  params += "status=$status"
        listOf("idMin" to idMin, "idMax" to idMax, "acMin" to acMin, "acMax" to acMax).forEach { (k, v) ->
            val n = v.num().takeIf { it.isNotEmpty() && it != "." }
            if (n != null) params += "$k=$n"
        }
        if (diffs.isNotEmpty()) {
            // preserve canonical Easy/Medium/Hard order in the query string
            val ordered = listOf("Easy", "Medium", "Hard").filter { it in diffs }
            params += "difficulty=" + ordered.joinToString(",")
        }
        // Unlike companies, topics are not limited to 8.
        if (topics.isNotEmpty())     params += "topics=" + topics.joinToString(",") { enc(it) }
        return params
    }

    fun overviewQuery(limit: Int = 80): String = buildList {
        addAll(base())
        if (focusTopic != null) add("focusTopic=${enc(focusTopic)}")
        // Out-of-range values are clamped, so days 45 gives days=30 and perDay 0 gives perDay=1.
        add("days=${days.coerceIn(1, 30)}")
        add("perDay=${perDay.coerceIn(1, 10)}")
        add("limit=$limit")
        add("slim=1")
    }.joinToString("&")

    /**
     * This string uses the same filters as the overview but has no days, perDay or limit.
     */
    fun pointsQuery(): String = (base() + "pointsOnly=1").joinToString("&")

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    // Keeps only digits and dots, at most 8 characters
    private fun String.num() = filter { it.isDigit() || it == '.' }.take(8)
}
