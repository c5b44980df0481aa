package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

// One row per problem: first holds the slug, second the title.
internal fun LazyListScope.problemItems(
    problems: List<Pair<String, String>>,
    onClose: () -> Unit,
    onProblem: (String) -> Unit
) {
    // Slugs key the rows, so duplicate slugs throw.
    items(problems, key = { it.first }) { problem ->
        SearchResultsProblemRow(problem.first, problem.second, onClose, onProblem)
    }
}
