package `fun`.harshit.studylauncher.jarvis

/** Contract for per-provider discovery and tool calls. */
interface ProviderBus {
    /**
     * Arguments go in as a raw JSON string; the result comes back as the provider's text, or null.
     */
    suspend fun call(authority: String, tool: String, argsJson: String): String?
    suspend fun discover(): List<ProviderInfo>
}
