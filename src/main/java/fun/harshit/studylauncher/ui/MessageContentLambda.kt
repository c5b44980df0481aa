/*
 * Draws one chat message as a lazy list item. A "user" message is aligned to the end in
 * VioletDeep, and any other role goes to the start on CardBg. Under a non-user message that has a
 * chat.fb entry, a row shows either Good/Bad chips or a saved-verdict caption. ChatMsg builds a
 * new MessageContentLambda over chat.msgs on every call and invokes it with its own scope and
 * index.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.CardBg
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.Ink
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.VioletDeep

internal class MessageContentLambda(
    private val items: List<Pair<String, String>>,
    private val chat: ChatState,
    private val ctx: Context,
) {
    @Composable
    operator fun invoke(
        items: LazyItemScope,
        index: Int,
    ) {
        // this.items is the message list, while the parameter named items is the LazyItemScope,
        // hence the qualifier. An index outside the list throws here.
        val (role, text) = this.items[index]
        val mine = role == "user"
        // A null entry means no feedback row is drawn, even for a reply.
        val fb = chat.fb[index]
        Column(
            modifier = with(items) { Modifier.fillMaxWidth().animateItem() },
            horizontalAlignment = if (mine) Alignment.End else Alignment.Start,
        ) {
            val bg = if (mine) VioletDeep else CardBg
            // The bubble is capped at 520dp wide, so long text wraps instead of spanning wide
            // screens.
            Surface(
                modifier = Modifier.widthIn(max = 520.dp),
                shape = Ds.shape.large,
                color = bg,
            ) {
                Text(
                    text,
                    color = Ink,
                    style = Ds.type.body,
                    modifier = Modifier.padding(horizontal = Ds.space.md, vertical = Ds.space.s),
                )
            }
            if (!mine && fb != null) {
                Row(
                    modifier = Modifier.padding(top = Ds.space.xs),
                    horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // An empty verdict means not yet rated. Both chips pass the same fb and index,
                    // and any non-empty verdict shows the caption instead.
                    if (fb.verdict.isEmpty()) {
                        Text("Was this right?", color = TextLo, style = Ds.type.caption)
                        DsChip("Good", false, { chat.markGood(ctx, fb, index) })
                        DsChip("Bad", false, { chat.markBad(ctx, fb, index) })
                    } else {
                        Text("Saved on this phone as ${fb.verdict}. Thanks.", color = TextLo, style = Ds.type.caption)
                    }
                }
            }
        }
    }
}

/** One message of the chat at position [i]: its bubble and, for a reply, the good/bad marks. */
@Composable
internal fun LazyItemScope.ChatMsg(i: Int, @Suppress("UNUSED_PARAMETER") m: ChatMsg, chat: ChatState, ctx: Context) {
    // The m parameter is never read. The message comes from chat.msgs at i, so i must be a valid
    // index there.
    MessageContentLambda(chat.msgs, chat, ctx)(this, i)
}
