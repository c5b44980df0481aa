/*
 * Renders one pending action as an animated lazy list item wrapped in a Panel. The chat, scope,
 * msgs, ctx, apps and onOpenScreen values are passed unchanged to ActionCard.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import `fun`.harshit.studylauncher.data.AppInfo
import kotlinx.coroutines.CoroutineScope

private class MessageItemContent(
    private val chat: ChatState,
    private val scope: CoroutineScope,
    private val msgs: SnapshotStateList<Pair<String, String>>,
    private val ctx: Context,
    private val apps: List<AppInfo>,
    private val onOpenScreen: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        items: LazyItemScope,
        index: Int,
    ) {
        // Here the index addresses chat.pending, not the message list.
        val action = chat.pending[index]
        Panel(modifier = with(items) { Modifier.animateItem() }, content = {
            ActionCard(action, chat, scope, msgs, ctx, apps, onOpenScreen)
        })
    }
}
