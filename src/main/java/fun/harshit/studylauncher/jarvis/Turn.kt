package `fun`.harshit.studylauncher.jarvis

/** One turn in the chat history. */
data class Turn(val role: String, val text: String)
