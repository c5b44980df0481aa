/*
 * Wraps DifficultyCard as one lazy-list entry, handing it the sum and base objects, either of
 * which may be null, inside a Box carrying the dimmed modifier.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonObject

internal class DifficultyItem(private val dimmed: Modifier, private val sum: JsonObject?, private val base: JsonObject?) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope) {
        Box(dimmed) { DifficultyCard(sum, base) }
    }
}
