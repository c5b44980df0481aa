/*
 * Pairs a parameter name with its Double default value, both fixed at construction.
 */
package `fun`.harshit.studylauncher.data

class SrvParam(
    val name: String,
    val default: Double,
)
