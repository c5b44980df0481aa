/*
 * Renders the row at an index of a list of triples as a gear-glyph row, using the first element as
 * the title and the third as the key, with a SettingsItemAction remembered per scope, context, key
 * and onClose. The middle element is never read.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class SettingsItemContent(private val items: List<Triple<String, *, String>>, private val ctx: Context, private val onClose: () -> Unit) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index]; val title = entry.first; val key = entry.third
        val action = remember(scope, ctx, key, onClose) { SettingsItemAction(scope, onClose, ctx, key) }
        Row2("⚙", title, null, action)
    }
}
