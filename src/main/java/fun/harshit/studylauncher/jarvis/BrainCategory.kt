/*
 * Fixed set of four categories, each with a lowercase key string, a display label and a one-line
 * description, in the declaration order below.
 */
package `fun`.harshit.studylauncher.jarvis

enum class BrainCategory(
    val key: String,
    val label: String,
    val blurb: String,
) {
    CHAT("chat", "Everyday chat", "Quick questions and conversation"),
    ASSISTANT("assistant", "Assistant tasks", "Doing things on your phone and in your apps"),
    RESEARCH("research", "Research", "Looking things up and long answers"),
    MEDICAL("medical", "Medical", "Health questions, answered carefully"),
    ;
}
