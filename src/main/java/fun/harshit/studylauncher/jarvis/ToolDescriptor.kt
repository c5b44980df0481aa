package `fun`.harshit.studylauncher.jarvis

/** A tool with its description, parameters and optional sensitivity. */
data class ToolDescriptor(
    val name: String,
    val description: String = "",
    val params: String = "",
    val sensitivity: String? = null,
)
