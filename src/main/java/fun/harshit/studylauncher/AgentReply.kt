package `fun`.harshit.studylauncher

/** What the assistant says, with the actions it wants to run. */
data class AgentReply(val text: String, val actions: List<AgentAction> = emptyList())
