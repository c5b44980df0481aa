/*
 * Renders the body of a study plan as a scrollable column: a caption with the days left and
 * problems per day, then one of three states chosen from the plan held in shared state. A null
 * plan shows a shimmer placeholder, an empty plan shows a message whose wording depends on whether
 * a company is known, and otherwise each day gets a heading followed by one card per problem.
 * Plan, company and the done set are read through MutableState holders, so the column recomposes
 * when any of them changes, and tapping a card hands the problem's slug to onProblem.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.Likely
import java.time.LocalDate

internal class StudyToolsPlanDialog2(
    private val days: Int,
    private val perDay: Int,
    private val planDelegate: MutableState<List<List<Likely>>?>,
    private val companyDelegate: MutableState<String?>,
    private val onProblem: (String) -> Unit,
    private val doneDelegate: MutableState<Set<String>>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val plan by planDelegate
        val company by companyDelegate
        val done by doneDelegate
        // Width is capped at 480dp and height at 520dp, and the vertical scroll keeps long plans
        // reachable inside that height.
        Column(Modifier.widthIn(max = 480.dp).heightIn(max = 520.dp).verticalScroll(rememberScrollState())) {
            // Copying the delegated plan into a plain local lets the when branches below
            // smart-cast it to non-null after the null check.
            val list = plan
            // For example days = 1, perDay = 3 and company "google" give "1 day left · 3 problems
            // a day · from recent Google experiences"; a null company drops the last part.
            Text(
                "$days day${if (days == 1) "" else "s"} left \u00B7 $perDay problems a day" +
                    (company?.let { " \u00B7 from recent ${it.replaceFirstChar { c -> c.uppercase() }} experiences" } ?: ""),
                style = Ds.type.caption, color = textLo,
            )
            when {
                // A null plan shows only the shimmer, without any day content.
                list == null -> DsShimmer(Modifier.padding(top = Ds.space.m), 3)
                // An empty plan with no company asks the user to name one; with a company it says
                // the radar has nothing unsolved for it.
                list.isEmpty() -> Text(
                    if (company == null) "I can't tell which company this mission is for. Name it in the mission (for example \"Google interview\") and add it to the Interview radar's companies." else "The radar has no unsolved problems for $company yet. It fills in as the server collects more experiences.",
                    style = Ds.type.label, color = textLo,
                    modifier = Modifier.padding(top = Ds.space.m),
                )
                else -> list.forEachIndexed { day, problems ->
                    val dayLabel = if (day == 0) "Today"
                    else "Day ${day + 1} \u00B7 " + LocalDate.now().plusDays(day.toLong()).dayOfWeek.name.take(3)
                        .lowercase().replaceFirstChar { it.uppercase() }
                    // The outer index 0 is labelled "Today"; index 2, for instance, becomes "Day 3
                    // · " plus the three-letter weekday two days from now, such as "Mon".
                    Text(
                        dayLabel,
                        style = Ds.type.label, color = violet,
                        modifier = Modifier.padding(top = Ds.space.m, bottom = Ds.space.hair),
                    )
                    // A problem whose slug is in the done set gets a check mark instead of a
                    // bullet, and its card click passes the slug to onProblem.
                    problems.forEach { likely ->
                        CardLine(
                            likely.title,
                            leading = {
                                Text(if (likely.slug in done) "\u2713" else "\u2022", style = Ds.type.label, color = textLo)
                            },
                            // Mention count is only shown for problems reported more than once
                            trailing = if (likely.mentions > 1) {
                                { Text("\u00D7${likely.mentions}", style = Ds.type.caption, color = textLo) }
                            } else null,
                            onClick = { onProblem(likely.slug) },
                        )
                    }
                }
            }
        }
    }
}
