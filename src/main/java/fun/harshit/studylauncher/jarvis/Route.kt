/*
 * Sealed set of turn destinations, so a `when` over a Route must handle all five cases.
 */
package `fun`.harshit.studylauncher.jarvis

/** Where a turn is routed. */
sealed interface Route {
  data class Tool(val call: JarvisToolCall) : Route

  data class Say(val text: String) : Route

  data object Brain : Route

  data object Stop : Route

  data object Bye : Route
}
