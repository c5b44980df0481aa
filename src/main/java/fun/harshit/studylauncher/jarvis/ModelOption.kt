/*
 * Describes one selectable model; its defaults match what the codec uses when efforts or
 * defaultEffort are absent.
 */
package `fun`.harshit.studylauncher.jarvis

data class ModelOption(
  val id: String, val name: String, val description: String,
  val efforts: List<String> = EFFORTS, val defaultEffort: String = "medium",
)
