/*
 * Shows an empty-state message as a lazy list item. Its single action button calls reset on the
 * shared IntelState.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsEmpty

/**
 * The state is held only so that the button callback can reach it.
 */
internal class IntelOverviewEmpty(private val st: IntelState) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        DsEmpty(
            icon = "\uD83D\uDD0D",
            title = "No questions match these filters",
            body = "Loosen a filter or remove a company.",
            actionLabel = "Reset filters",
            onAction = { st.reset() },
        )
    }
}
