/*
 * Holds a text together with two Int and four Float values.
 */
package `fun`.harshit.studylauncher.ui

internal class Sel(val text: String, val s: Int, val e: Int, val l: Float, val t: Float, val r: Float, val b: Float)
