/*
 * Immutable record of a visit's start and end times, coordinates, accuracy, optional label and
 * sample count.
 */
package `fun`.harshit.studylauncher

data class Visit(val startMs: Long, val endMs: Long, val lat: Double, val lon: Double, val accuracyM: Float, val label: String?, val samples: Int)
