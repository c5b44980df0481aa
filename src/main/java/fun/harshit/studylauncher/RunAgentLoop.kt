package `fun`.harshit.studylauncher

import android.content.Context
import `fun`.harshit.studylauncher.data.AppInfo

/**
 * Runs the Agent Screen flow, then clears the running and stop state.
 */
internal suspend fun runAgentLoop(ctx: Context, goal: String, apps: List<AppInfo>) {
    try {
        val safeGoal = goal.take(300)
        ScreenAgent.loop(ctx, safeGoal, apps)
    } finally {
        // Runs even if the loop throws or is cancelled, so no stale stop flag lingers.
        ScreenAgent.setRunning(false)
        ScreenAgent.stopFlag = false
    }
}
