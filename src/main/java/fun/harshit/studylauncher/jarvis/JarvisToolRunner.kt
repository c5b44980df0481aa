package `fun`.harshit.studylauncher.jarvis

/** Executes model-requested tools. */
interface JarvisToolRunner {
    /**
     * JarvisRunner may return a refusal String here instead of running the tool.
     */
    suspend fun run(call: JarvisToolCall): String
}
