/*
 * Shows a confirmation card for one pending agent action: a caption, the text from
 * AgentActions.describe, and two buttons. Do it hands the action and its context to runOne, while
 * Skip only drops the action from chat.pending.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.AgentAction
import `fun`.harshit.studylauncher.AgentActions
import `fun`.harshit.studylauncher.data.AppInfo
import kotlinx.coroutines.CoroutineScope

@Composable
fun ActionCard(
    action: AgentAction,
    chat: ChatState,
    scope: CoroutineScope,
    msgs: SnapshotStateList<ChatMsg>,
    ctx: Context,
    apps: List<AppInfo>,
    onOpenScreen: (String) -> Unit,
) {
    Text("Confirm", color = warn, style = Ds.type.caption)
    Text(AgentActions.describe(action), style = Ds.type.body)
    Row(
        Modifier.padding(top = Ds.space.s),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Every parameter is forwarded unchanged, so runOne gets the same chat, scope, message
        // list, context, app list and screen callback that the card was given.
        DsButton("Do it", { runAction(action, chat, scope, msgs, ctx, apps, onOpenScreen) })
        // A new collection without the action is assigned back rather than changed in place, and
        // this path runs nothing and adds no message.
        DsButton("Skip", { chat.pending = chat.pending - action }, style = DsButtonStyle.Tonal)
    }
}

private fun runAction(
    action: AgentAction,
    chat: ChatState,
    scope: CoroutineScope,
    msgs: SnapshotStateList<ChatMsg>,
    ctx: Context,
    apps: List<AppInfo>,
    onOpenScreen: (String) -> Unit,
) = runOne(chat, scope, msgs, ctx, apps, onOpenScreen, action)
