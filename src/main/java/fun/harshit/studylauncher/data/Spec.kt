/*
 * Holds an immutable descriptor made of text fields, an overlay flag, and lists of parameter names
 * and Double defaults, each empty unless given.
 */
package `fun`.harshit.studylauncher.data

class Spec(
    val type: String,
    val name: String,
    val group: String,
    val overlay: Boolean,
    val about: String,
    val pNames: List<String> = emptyList(),
    val pDefaults: List<Double> = emptyList(),
)
