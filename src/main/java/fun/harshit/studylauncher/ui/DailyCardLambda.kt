/*
 * Draws the daily-challenge card: a header with a badge, the title and difficulty, one line about
 * Elo, and two buttons. The solved flag has three states, and it picks both the badge and the Elo
 * line. A solved problem shows the gain recorded for its slug in Graph.insights. Any other state
 * shows the projected gain and loss that eloIfSolved and eloIfFailed return for winProb. "Read it"
 * hands the slug to onProblem, and "Coach & PC" passes the context and slug to openProblem.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.diffColor
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.DailyInfo
import `fun`.harshit.studylauncher.data.eloIfFailed
import `fun`.harshit.studylauncher.data.eloIfSolved

internal class DailyCardLambda(
    private val daily: DailyInfo,
    private val onProblem: (String) -> Unit,
    private val context: Context,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val current = daily
        val selectedSlug: (String) -> Unit = onProblem

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Daily challenge", Modifier.weight(1f), color = textLo,
                style = Ds.type.secondary,
            )
            // When solved is null, no badge is drawn and the label keeps the row to itself.
            when (current.solved) {
                true ->
                    DsBadge(
                        text = "✓ Solved",
                        color = ok,
                    )

                false ->
                    DsBadge(
                        text = "Not yet",
                        color = amber,
                    )

                null -> {}
            }
        }
        Spacer(Modifier.height(Ds.space.xs))
        Text(
            current.title,
            style = Ds.type.title,
        )
        // A null difficulty shows empty text, and diffColor still receives the null.
        Text(
            current.difficulty ?: "",
            color = diffColor(current.difficulty),
            style = Ds.type.label,
        )
        // Only true counts as solved, so false and null both show the projected line.
        if (current.solved == true) {
            // The first entry whose slug matches is used; with no match, no Elo line appears.
            val gain = Graph.insights.state.eloGains.firstOrNull { it.slug == current.slug }
            // Non-negative deltas get an explicit "+", and negative ones carry their own minus, so
            // 12 shows "+12" and -5 shows "-5".
            if (gain != null) Text(
                text =
                    "You gained ${if (gain.delta >= 0) "+" else ""}${gain.delta} Elo " +
                        "for this one",
                color = ok,
                style = Ds.type.secondary,
            )
        } else {
            // A null result hides the line. toInt drops any fractional part of the gain, and the
            // failure figure is printed exactly as eloIfFailed returns it, with no sign added.
            val gain = eloIfSolved(current.winProb)
            if (gain != null) Text(
                text =
                    "Solve it: +${gain.toInt()} Elo · fail: " +
                        "${eloIfFailed(current.winProb)}",
                color = violet,
                style = Ds.type.secondary.merge(Kit.tabular),
            )
        }
        Row(
            Modifier.padding(top = Ds.space.s),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        ) {
            DsButton(
                text = "Read it",
                onClick = { selectedSlug(current.slug) },
            )
            DsButton(
                text = "Coach & PC",
                onClick = { openProblem(context, current.slug) },
                style = DsButtonStyle.Tonal,
            )
        }
    }
}
