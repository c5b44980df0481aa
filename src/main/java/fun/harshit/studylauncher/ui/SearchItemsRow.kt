package `fun`.harshit.studylauncher.ui

import J4.k_2
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

// One row per problem: d holds the slug, h the title.
internal fun LazyListScope.problemItems(
    problems: List<k_2>,
    onClose: () -> Unit,
    onProblem: (String) -> Unit
) {
    // Slugs key the rows, so duplicate slugs throw; a non-String d or h fails the cast.
    items(problems, key = { it.d as String }) { problem ->
        SearchResultsProblemRow(problem.d as String, problem.h as String, onClose, onProblem)
    }
}
