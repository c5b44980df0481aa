package `fun`.harshit.studylauncher.jarvis

/**
 * The cloud model and reasoning effort Jarvis sends with each turn.
 */
data class BrainChoice(val model: String, val effort: String)
