/*
 * Data class giving value equality to a topic, a Double score and an observation count.
 */
package `fun`.harshit.studylauncher.data

data class TopicMastery(val topic: String, val pKnow: Double, val obs: Int)
