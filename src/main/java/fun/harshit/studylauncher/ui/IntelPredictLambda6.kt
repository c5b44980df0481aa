/*
 * Renders the headline entry of a lazy list: the Headline for the stored JSON element, inside a
 * Box that applies the dimmed modifier.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonElement

/** List item in IntelPredict: the headline, boxed with the [dimmed] modifier. */
internal class IntelPredictLambda6(private val dimmed: Modifier, private val element: JsonElement) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The modifier sits on the Box, not on Headline, so it shapes the whole item.
        Box(modifier = dimmed, contentAlignment = Alignment.TopStart) { Headline(element) }
    }
}
