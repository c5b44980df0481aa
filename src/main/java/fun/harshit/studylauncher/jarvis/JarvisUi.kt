/*
 * UI state whose defaults are Phase.Idle, empty strings and an empty transcript.
 */
package `fun`.harshit.studylauncher.jarvis

data class JarvisUi(
    val phase: Phase = Phase.Idle,
    val said: String = "",
    val confirm: String = "",
    val transcript: List<Msg> = emptyList(),
)
