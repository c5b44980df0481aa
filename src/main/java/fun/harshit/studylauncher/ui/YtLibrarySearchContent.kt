/*
 * Draws the library search. A query field and a Playlists/Single-videos filter write straight into
 * their MutableStates, then one body is chosen from the search model. Loading, error and empty
 * states only show when the model has no items, so results already on screen stay visible during a
 * later reload or failed search. Each result row gets a joined subtitle, a leading hit view and an
 * add action that shares this screen's state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.YtLibrary
import `fun`.harshit.studylauncher.data.ytSpan
import kotlinx.coroutines.CoroutineScope

/** Library search: query field, Playlists/Single-videos filter and the results. */
internal class YtLibrarySearchContent(
    private val query: MutableState<String>,
    private val kind: MutableState<String>,
    private val model: YtSearchModel,
    private val scope: CoroutineScope,
    private val input: MutableState<String>,
    private val snack: DsSnack,
    private val onOpen: (String) -> Unit,
    private val busy: MutableState<Boolean>,
    private val err: MutableState<String?>,
) {
    @Composable
    fun ColumnScope.content() {
        DsSearchField(
            query.value,
            remember(query) { { q2: String -> query.value = q2 } },
            Modifier.fillMaxWidth(),
            "e.g. system design full course",
        )
        DsSegmented(listOf("playlist" to "Playlists", "video" to "Single videos"),
            kind.value, remember(kind) { { k2: String -> kind.value = k2 } },
            Modifier.fillMaxWidth().padding(vertical = Ds.space.S))

        when {
            // This case is checked first, so loading with no items shows the three-line shimmer
            // even if an older error is still set.
            model.loading && model.items.isEmpty() -> DsShimmer(lines = 3, widths = listOf(0.7f, 1.0f, 0.5f))
            model.error != null && model.items.isEmpty() ->
                DsError(model.error ?: "", title = "Search did not work")
            // The empty message needs at least three characters after trimming. A query like "ab "
            // with no items falls through to else and draws nothing.
            query.value.trim().length >= 3 && model.items.isEmpty() ->
                DsEmpty("\ud83d\udd0e", "Nothing found",
                    body = "Try other words, or paste the playlist link above.")
            else -> model.items.forEach { hit ->
                key(hit.id) {
                    // Videos are looked up under a VID_ prefix, so video abc is checked as
                    // VID_abc, while a playlist is checked by its bare id.
                    val have = YtLibrary.has(if (hit.isVideo) "VID_" + hit.id else hit.id)
                    // A blank channel, missing count or missing duration is dropped before
                    // joining. A hit with only a channel therefore gets no separator.
                    val sub = listOfNotNull(
                        hit.channel.takeUnless { it.isBlank() },
                        hit.count?.let { it.plural("video", "videos") },
                        hit.durationSec?.let { ytSpan(it) },
                    ).joinToString("  \u00b7  ")
                    DsListRow(hit.title, subtitle = sub,
                        leading = { YtHitRowContent(hit).content() },
                        trailing = { YtAddButtonContent(have, scope, input, snack, onOpen, hit, busy, err).content() })
                }
            }
        }
    }
}
