/*
 * Groups consecutive single items of a wrapped LazyListScope two at a time into one row with
 * equal-width cells. An item waits in pending until a partner arrives or flush runs, and items and
 * stickyHeader call flush first so list order is kept. A trailing odd item appears only once flush
 * is called.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Buffers items into pairs, rendering each pair as a two-column row. */
internal class PairScope(val inner: LazyListScope) : LazyListScope {
    private var pending: (@Composable LazyItemScope.() -> Unit)? = null
    private var pairIndex = 0
    /**
     * Key of the waiting item; the partner's own key is not used.
     */
    private var pendingKey: Any? = null

    override fun item(key: Any?, contentType: Any?, content: @Composable LazyItemScope.() -> Unit) {
        val first = pending
        if (first == null) {
            pending = content
            pendingKey = key
            return
        }
        pending = null
        // The row key comes from the first item, so key "a" gives "apair", while an unkeyed pair
        // at index 0 gives "0pair".
        val baseKey = pendingKey ?: pairIndex
        inner.item(key = "${baseKey}pair", contentType = "pair") {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                Box(Modifier.weight(1f)) { first() }
                Box(Modifier.weight(1f)) { content() }
            }
        }
        pairIndex++
    }

    override fun items(
        count: Int,
        key: ((Int) -> Any)?,
        contentType: (Int) -> Any?,
        itemContent: @Composable LazyItemScope.(Int) -> Unit,
    ) {
        flush()
        // Bulk items pass through as single rows and are never paired.
        inner.items(count, key, contentType, itemContent)
    }

    override fun stickyHeader(key: Any?, contentType: Any?, content: @Composable LazyItemScope.() -> Unit) {
        flush()
        inner.stickyHeader(key, contentType) { content() }
    }

    /** Emits a buffered item that has no partner on its own. */
    fun flush() {
        val only = pending ?: return
        pending = null
        val baseKey = pendingKey ?: pairIndex
        inner.item(key = "${baseKey}pair", contentType = "pair") { only() }
        pairIndex++
    }
}
