package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.StudyRepo

/**
 * One problem, opened from a card, search or the insights: what the study data knows of it (the
 * daily challenge or a plan entry with the same slug) and a button that opens it in the companion
 * app, or on the web when that is not installed.
 */
@Composable
fun ProblemScreen(slug: String, study: StudyRepo) {
    val ctx = LocalContext.current
    val state = study.state
    val daily = state.daily?.takeIf { it.slug == slug }
    val plan = state.plan.firstOrNull { it.slug == slug }
    // Without a title from the study data, the slug reads as one: "two-sum" gives "Two sum".
    val title = daily?.title?.takeIf { it.isNotBlank() } ?: plan?.title?.takeIf { it.isNotBlank() }
        ?: slug.replace('-', ' ').replaceFirstChar { it.uppercase() }
    val difficulty = daily?.difficulty ?: plan?.difficulty
    Column(
        Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
        Text(title, style = Ds.type.title)
        if (difficulty != null) Text(difficulty, color = textLo, style = Ds.type.label)
        if (daily != null) {
            Text(
                if (daily.solved == true) "Today's daily challenge, solved" else "Today's daily challenge",
                color = textLo,
                style = Ds.type.secondary,
            )
        }
        plan?.note?.let { Note(it) }
        DsButton("Open problem", { openProblem(ctx, slug) }, Modifier.fillMaxWidth())
    }
}
