/*
 * Renders today's study plan from a StudyState as a card: a header whose trailing slot can hold a
 * revision badge and an expand button, then one pressable row per plan entry. Pressing a row
 * passes that entry's slug to onProblem. Every entry is listed, and the expand button is added
 * only when the plan is long.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.diffColor
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.StudyState

/**
 * Plan-card body: a header with the revision counter and expand button,
 * then one pressable row per plan item. Shows the full plan (no preview limit).
 */
@Composable
fun PlanCardContent(study: StudyState, onProblem: (String) -> Unit) {
    val s = Ds.space; val sz = Ds.size
    CardHeader("Today's plan", trailing = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The badge appears only when revisionDue is positive, so zero shows no badge.
            if (study.revisionDue > 0) DsBadge(text = "${study.revisionDue} due for revision", color = warn)
            // The expand button needs more than four entries: a plan of four shows none, a plan of
            // five shows it.
            if (study.plan.size > 4) PanelExpandButton()
        }
    })
    for (item in study.plan) {
        // Any kind other than exactly "revise" is drawn as a solve row, with the play icon and
        // violet tint.
        val isRevise = item.kind == "revise"
        Row(
            Modifier.fillMaxWidth()
                .dsPressable(onClick = { onProblem(item.slug) }, shape = Ds.shape.medium)
                .heightIn(min = sz.row)
                .padding(horizontal = s.s),
            horizontalArrangement = Arrangement.spacedBy(s.m),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DsIcon(
                icon = if (isRevise) DsIcons.refresh else DsIcons.play,
                contentDescription = if (isRevise) "Revise" else "Solve",
                tint = if (isRevise) warn else violet,
                size = sz.icon,
            )
            // weight(1f) gives the text column all width left after the icon, which keeps the
            // difficulty badge at the row's end.
            Column(Modifier.weight(1f)) {
                Text(item.title, overflow = TextOverflow.Ellipsis, maxLines = 2, style = Ds.type.body)
                // A null, empty or whitespace-only note skips the caption line entirely.
                if (!item.note.isNullOrBlank()) Text(item.note, color = textLo, overflow = TextOverflow.Ellipsis, maxLines = 1, style = Ds.type.caption)
            }
            // The difficulty badge follows the same blank rule, and diffColor picks its colour
            // from the difficulty text.
            if (!item.difficulty.isNullOrBlank()) DsBadge(text = item.difficulty, color = diffColor(item.difficulty))
        }
    }
}
