/*
 * Lays out a fixed set of sample prompt chips, none shown as selected. Tapping one passes its
 * exact label to send, together with the chat state and context this composable received.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.AppInfo
import kotlinx.coroutines.CoroutineScope

@Composable
fun PromptChips(
    chat: ChatState,
    msgs: SnapshotStateList<ChatMsg>,
    ctx: Context,
    scope: CoroutineScope,
    apps: List<AppInfo>,
    onOpenScreen: (String) -> Unit,
) {
    // These seven labels are both shown and sent, so editing a label also changes the request
    // text.
    listOf(
        "Focus 45",
        "Pomodoro",
        "Lock Instagram for 2 hours",
        "Open the daily",
        "What should I do next?",
        "Set target 2",
        "Show my insights",
    ).forEach { prompt ->
        DsChip(prompt, selected = false, onClick = { sendPrompt(prompt, chat, msgs, ctx, scope, apps, onOpenScreen) })
    }
}

/**
 * This only reorders the arguments, putting the prompt last for send.
 */
private fun sendPrompt(
    prompt: String,
    chat: ChatState,
    msgs: SnapshotStateList<ChatMsg>,
    ctx: Context,
    scope: CoroutineScope,
    apps: List<AppInfo>,
    onOpenScreen: (String) -> Unit,
) = send(chat, msgs, ctx, scope, apps, onOpenScreen, prompt)
