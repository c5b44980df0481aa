package `fun`.harshit.studylauncher

/** Takes a snapshot of the agent's hidden screen. */
internal fun snapshotAgentScreen() = HiddenScreen.agentScreen()
