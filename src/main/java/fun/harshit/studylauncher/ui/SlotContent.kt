/*
 * Builds the content lambda for one lazy-list item: when run in the list's item scope, it
 * publishes the slot key and an optional hide menu through composition locals, then draws the
 * caller's content in a Box that animates with the list.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.localEntranceKey

// A slot's item content: provides the slot's entrance key and, when the slot
// can be hidden, a "Hide this card" panel menu entry, around an animated Box.
internal fun slotContent(
    key: String,
    hide: ((String) -> Unit)?,
    content: @Composable () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    // Remembered per key, so the hide item closes over the current key and the
    // list stays the same across recompositions.
    val menu = if (hide == null) null else remember(key) {
        listOf(DsMenuItem("Hide this card", {
            hide(key)
        }, icon = DsIcons.remove))
    }
    CompositionLocalProvider(localEntranceKey provides key, LocalPanelMenu provides menu) {
        // animateItem is only available on the LazyItemScope receiver, which is why this function
        // returns a scoped lambda instead of being a composable itself.
        Box(Modifier.animateItem()) { content() }
    }
}
