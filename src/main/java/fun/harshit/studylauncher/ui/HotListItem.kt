/*
 * Wraps HotListCard as one lazy-list entry, handing it the possibly null element inside a Box that
 * carries the dimmed modifier.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonElement

/**
 * Both values are fixed at construction and passed through untouched.
 */
internal class HotListItem(private val dimmed: Modifier, private val element: JsonElement?) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope) {
        Box(dimmed) { HotListCard(element) }
    }
}
