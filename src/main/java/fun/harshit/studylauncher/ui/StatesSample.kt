/*
 * Lays out the design system's state primitives one after another: a card, an empty state with an
 * action, a loading indicator, a three-line shimmer and an error with retry. It ends with a
 * section that nests CardBodySample, all emitted into the caller's layout.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsLoading
import `fun`.harshit.core.ds.DsSection
import `fun`.harshit.core.ds.DsShimmer

/** Loading, error, empty, shimmer, and section primitives. */
@Composable
fun StatesSample() {
    // Reuses the card sample so the card appears among the states.
    CardSampleContent()
    DsEmpty(
        icon = "🗒",
        title = "Nothing here yet",
        body = "Add your first item to get started.",
        actionLabel = "Add item",
        onAction = { },
    )
    DsLoading(subtitle = "Loading")
    DsShimmer(lines = 3)
    DsError(
        message = "The server did not answer.",
        onRetry = { },
    )
    // Its content comes from CardBodySample.
    DsSection(
        title = "Nested section",
        subtitle = "Sections can nest",
    ) {
        CardBodySample()
    }
}
