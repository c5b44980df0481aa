/*
 * Holds the accepted effort levels, which the codec validates against and falls back to, plus a
 * hint string.
 */
package `fun`.harshit.studylauncher.jarvis

const val BRAIN_HINT = "Mid-tier models are the default; higher effort is slower."
val EFFORTS = listOf("low", "medium", "high")
