package `fun`.harshit.studylauncher.jarvis

import kotlinx.serialization.json.JsonElement

/** Contract for per-provider discovery and tool calls. */
interface ProviderBus {
    /**
     * Arguments go in as a raw JSON string; the result comes back as parsed JSON.
     */
    suspend fun call(authority: String, tool: String, argsJson: String): JsonElement
    suspend fun discover(): JsonElement
}
