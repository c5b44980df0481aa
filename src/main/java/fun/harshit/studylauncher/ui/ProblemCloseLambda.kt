package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable

// A problem row; a blank title falls back to the slug with dashes shown as spaces.
@Composable
internal fun SearchResultsProblemRow(slug: String, title: String, onClose: () -> Unit, onProblem: (String) -> Unit) {
    val slugToTitle = if (title.isBlank()) slug.replace('-', ' ') else title
    // Search closes before the problem opens; the slug, not the shown title, is passed.
    Row2("\ud83e\udde9", slugToTitle, onClick = {
        onClose()
        onProblem(slug)
    })
}
