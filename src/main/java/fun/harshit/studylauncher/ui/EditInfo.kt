/*
 * Holds a title, about text, parameter names and parameter default values.
 */
package `fun`.harshit.studylauncher.ui

internal class EditInfo(val title: String, val about: String, val pNames: List<String>, val pDefaults: List<Double>)
