/*
 * Marks the three phases Idle, Thinking and Confirming.
 */
package `fun`.harshit.studylauncher.jarvis

enum class Phase { Idle, Thinking, Confirming }
