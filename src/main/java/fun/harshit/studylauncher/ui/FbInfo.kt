package `fun`.harshit.studylauncher.ui

// Feedback context: the prompt and answer, the tools used, the mode, and a verdict text (empty if none).
data class FbInfo(
    val prompt: String,
    val answer: String,
    val tools: List<String>,
    val mode: String,
    val verdict: String = "",
)
