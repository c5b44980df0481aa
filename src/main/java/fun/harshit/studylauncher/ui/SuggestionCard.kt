/*
 * Lays out one suggestion card: a header with the title and a DO or SKIP badge, the reason line,
 * and a read hint only when the suggestion has a slug.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.Suggestion

internal fun suggestionCard(
    s: Suggestion,
): @Composable ColumnScope.() -> Unit = {
    CardHeader(
        s.title, trailing = suggestionDoItBadge(s)
    )
    Text(s.why, color = textLo, style = Ds.type.label)
    if (s.slug != null) Text(
        "Tap to read the problem",
        color = violet,
        style = Ds.type.secondary,
        modifier = Modifier.padding(top = Ds.space.xs)
    )
}

/** The body of one suggestion card. */
@Composable
internal fun ColumnScope.nextItemBody(s: Suggestion) {
    // The lambda is built and run at once, so its content lands in the caller's ColumnScope.
    suggestionCard(s)()
}
