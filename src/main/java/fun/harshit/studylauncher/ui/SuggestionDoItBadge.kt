/*
 * Builds the suggestion header badge: DO in violet when doIt is true, SKIP in warn otherwise.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.Suggestion

internal fun suggestionDoItBadge(
    s: Suggestion,
): @Composable () -> Unit = {
    DsBadge(
        text = if (s.doIt) "DO" else "SKIP",
        color = if (s.doIt) violet else warn
    )
}
