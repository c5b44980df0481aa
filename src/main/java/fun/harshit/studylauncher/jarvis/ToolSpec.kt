package `fun`.harshit.studylauncher.jarvis

/** A command from the tool catalogue. */
data class ToolSpec(val name: String, val description: String, val params: String = "")
