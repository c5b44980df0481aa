/*
 * Shows one line of status text as a lazy-list entry, or nothing at all when that text comes out
 * empty.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import kotlinx.serialization.json.JsonElement

internal class SummaryItem(private val state: IntelState, private val element: JsonElement?) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope) {
        // While state.loading is true the text is "Updating..." and summaryLine is never called;
        // otherwise a null element yields an empty string through orEmpty, so nothing is drawn.
        val summary =
            if (state.loading) "Updating..."
            else element?.let { summaryLine(it, state) }.orEmpty()
        if (summary.isNotEmpty()) {
            // The same text becomes the content description, and loading switches the color from
            // textLo to violet.
            Text(
                summary,
                modifier = Modifier.semantics { contentDescription = summary },
                style = Ds.type.secondary,
                color = if (state.loading) violet else textLo
            )
        }
    }
}
