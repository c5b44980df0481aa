package `fun`.harshit.studylauncher

/** One question to the server's assistant, with no conversation and no apps. */
object ServerBrain {
    suspend fun ask(prompt: String): AgentReply = AgentClient.ask(listOf("user" to prompt), emptyList())
}
