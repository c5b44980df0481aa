package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable

/** The flashcard header's trailing chip: how many cards are due today. */
internal class FlashcardHeaderContent(private val dueList: List<Int>) {
    @Composable
    operator fun invoke() {
        Chip("${dueList.size} due")
    }
}
