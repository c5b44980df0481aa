/*
 * Holds a timed session's start and end, slugs, type and prompts.
 */
package `fun`.harshit.studylauncher.ui

internal class MockState(
    val start: Long,
    val end: Long,
    val slugs: List<String>,
    val type: String = "dsa",
    val prompts: List<String> = emptyList(),
)
