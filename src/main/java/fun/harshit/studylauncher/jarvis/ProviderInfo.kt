package `fun`.harshit.studylauncher.jarvis

/**
 * A tool provider: its app name, package, authority and the tools it offers.
 */
data class ProviderInfo(
    val app: String,
    val pkg: String,
    val authority: String,
    val tools: List<String>,
    /**
     * Typed descriptors for the provider's tools. Empty when none were sent; [descriptor] then yields null.
     */
    val descriptors: List<ToolDescriptor> = emptyList(),
) {
    /** This tool's descriptor, if the provider sent one. */
    fun descriptor(tool: String): ToolDescriptor? = descriptors.firstOrNull { it.name == tool }
}
