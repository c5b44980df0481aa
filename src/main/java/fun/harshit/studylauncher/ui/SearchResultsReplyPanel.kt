/*
 * Lays out an agent reply in a panel and turns each proposed action into a button whose tap runs
 * it in the caller's coroutine scope.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.amber
import `fun`.harshit.studylauncher.AgentActions
import `fun`.harshit.studylauncher.AgentReply
import `fun`.harshit.studylauncher.data.AppInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The agent's reply as a panel: a label, the reply text and one button per proposed action.
@Composable
internal fun SearchResultsReplyPanel(
    reply: AgentReply, scope: CoroutineScope, ctx: Context, apps: List<AppInfo>,
    onOpenScreen: (String) -> Unit, snack: DsSnack, onClose: () -> Unit
) {
    Panel { ->
        Text("Command", style = Ds.type.caption, color = amber)
        // The reply text is shown in full, while action outcomes are cut to 300 characters.
        Text(reply.text, style = Ds.type.body)
        // With no actions, only the label and text appear; each tap launches a separate coroutine,
        // so two taps run the action twice.
        reply.actions.forEach { act ->
            DsButton(
                text = AgentActions.describe(act),
                onClick = { scope.launch { runAgentAction(ctx, act, apps, onOpenScreen, snack, onClose) } },
                modifier = Modifier.padding(top = Ds.space.s)
            )
        }
    }
}
