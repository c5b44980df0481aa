package `fun`.harshit.studylauncher.ui

import android.content.Context
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.AgentAction
import `fun`.harshit.studylauncher.AgentActions
import `fun`.harshit.studylauncher.data.AppInfo

// Runs one proposed action, shows its outcome (at most 300 characters) and closes search.
internal suspend fun runAgentAction(
    ctx: Context,
    action: AgentAction,
    apps: List<AppInfo>,
    onOpenScreen: (String) -> Unit,
    snack: DsSnack,
    onClose: () -> Unit
) {
    val outcome = AgentActions.runAny(ctx, action, apps, onOpenScreen, true)
    // Outcomes longer than 300 characters are cut; shorter ones are shown whole.
    snack.say(outcome.take(300))
    // Closing comes after the message, so the outcome is still posted.
    onClose()
}
