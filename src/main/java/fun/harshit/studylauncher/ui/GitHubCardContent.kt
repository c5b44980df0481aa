/*
 * Shows a user's GitHub contribution activity as a card, switching between a username entry form
 * and a stats view depending on whether user is blank. Pressing Show copies the typed name into
 * user and saves it under "gh_user" in Graph.store, while Change clears user and days to return to
 * the form. The caller owns all the state objects and fills days, err and total; this composable
 * writes only user, days and typed. From days it derives a streak, a seven-day sum and a 26-week
 * heatmap, and shows a shimmer while days is empty and err is null.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMetric
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.chartInk
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.Graph
import java.time.LocalDate

@Composable
internal fun GitHubCardContent(
    user: MutableState<String>,
    days: MutableState<List<Day>>,
    typed: MutableState<String>,
    err: MutableState<String?>,
    total: IntState
) {
    CardHeader(
        "GitHub activity",
        trailing = if (user.value.isNotBlank()) {
            {
                DsButton(
                    "Change",
                    {
                        user.value = ""
                        days.value = emptyList()
                    },
                    style = DsButtonStyle.Tonal
                )
            }
        } else null,
        icon = DsIcons.chart
    )
    if (user.value.isBlank()) {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s)
        ) {
            DsField(
                value = typed.value,
                onValueChange = { typed.value = it.trim().take(39) },
                modifier = Modifier.weight(1f),
                label = "Your GitHub username",
                singleLine = true
            )
            DsButton(
                text = "Show",
                onClick = {
                    if (typed.value.isNotBlank()) {
                        user.value = typed.value
                        Graph.store.kvPut("gh_user", typed.value)
                    }
                },
                style = DsButtonStyle.Tonal
            )
        }
    } else {
        err.value?.let { CardNote(it, color = amber) }
        if (days.value.isNotEmpty()) {
            // streak: count straight back from today across days with >0 contributions.
            val today = LocalDate.now()
            // If today has no contributions yet, counting starts from yesterday so the streak is
            // not broken early; with activity yesterday and the day before but none today, the
            // streak is 2.
            var s = if (days.value.any { it.date == today && it.count > 0 })
                today else today.minusDays(1)
            // With duplicate dates, associateBy keeps the last Day for each date.
            val byDate = days.value.associateBy { it.date }
            var streak = 0
            // A date missing from days counts as zero and ends the streak.
            while ((byDate[s]?.count ?: 0) > 0) {
                streak++
                s = s.minusDays(1)
            }
            // Dates after today minus seven cover today and the six days before, so this is a
            // rolling seven days, not a calendar week.
            val week = days.value.filter { it.date > today.minusDays(7) }
                .sumOf { it.count }
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.l),
                verticalAlignment = Alignment.CenterVertically
            ) {
                DsMetric("Last year", total.value.toString(), Modifier.weight(1f))
                DsMetric(
                    "Day streak", streak.toString(), Modifier.weight(1f),
                    color = if (streak > 0) ok else textLo
                )
                DsMetric("This week", week.toString(), Modifier.weight(1f))
            }
            // Weekly-aligned heatmap: the last `weeks` whole Sun..Sat buckets ending at
            // today's week. Levels reuse the ok hue.
            val weeks = 26
            // DayOfWeek.value runs from Monday 1 to Sunday 7, so the modulo makes Sunday 0 and
            // gives the days since the last Sunday; on a Wednesday this is 3.
            val padToSun = today.dayOfWeek.value % 7
            // On a Wednesday start is today minus 178 days, the Sunday 25 weeks before this week's
            // Sunday.
            val start = today.minusDays((weeks - 1) * 7L + padToSun)
            val none = chartInk.copy(alpha = 0.07f)
            val levels = listOf(
                none, ok.copy(alpha = .25f), ok.copy(alpha = .5f),
                ok.copy(alpha = .75f), ok.copy(alpha = 1f)
            )
            Canvas(
                Modifier.fillMaxWidth().size(96.dp).padding(top = Ds.space.s)
            ) {
                val column = size.width / weeks
                // Cells take the smaller of column width and height over seven so all seven rows
                // fit; row 0 is Sunday.
                val cell = minOf(column, size.height / 7f)
                for (w in 0 until weeks) {
                    for (dow in 0 until 7) {
                        val d = start.plusDays(w * 7L + dow)
                        // Days later in the current week are skipped, leaving the last column
                        // partly empty.
                        if (d > today) continue
                        // Missing dates use level 0, and clamping keeps the index inside the five
                        // colours of levels.
                        val lvl = (byDate[d]?.level ?: 0).coerceIn(0, 4)
                        drawRoundRect(
                            color = levels[lvl],
                            topLeft = Offset(w * column, dow * cell),
                            size = Size(cell - 2f, cell - 2f),
                            cornerRadius = CornerRadius(2f, 2f)
                        )
                    }
                }
            }
        } else if (err.value == null) {
            // The placeholder shows only while loading; if days is empty but err is set, only the
            // note appears.
            DsShimmer(lines = 2)
        }
    }
}
