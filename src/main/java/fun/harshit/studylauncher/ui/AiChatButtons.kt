/*
 * Shows two tonal buttons in a row as one animated lazy list item. Each button passes the text t
 * to AiHandoff.open with its own numeric argument, appends the returned string to msgs as an
 * "assistant" message, and then sets chat.offer to null.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.studylauncher.AiHandoff

private class AiChatButtons(
    private val msgs: SnapshotStateList<Pair<String, String>>,
    private val ctx: Context,
    private val t: String,
    private val chat: ChatState,
) {
    @Composable
    operator fun invoke(items: LazyItemScope) {
        Row(
            modifier = with(items) { Modifier.animateItem() },
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        ) {
            DsButton("Ask in Claude app", {
                msgs.add("assistant" to AiHandoff.open(ctx, t, 1))
                chat.offer = null
            }, style = DsButtonStyle.Tonal)
            DsButton("Ask in ChatGPT", {
                msgs.add("assistant" to AiHandoff.open(ctx, t, 2))
                chat.offer = null
            }, style = DsButtonStyle.Tonal)
        }
    }
}
