/*
 * Refers to a problem by title; slug, id and solved default to null, so an unknown solved state
 * stays distinct from false.
 */
package `fun`.harshit.studylauncher.jarvis

data class ProblemRef(
    val title: String,
    val slug: String? = null,
    val id: String? = null,
    val solved: Boolean? = null,
)
