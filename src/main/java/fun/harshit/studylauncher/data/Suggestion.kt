/*
 * Data class pairing a yes/no flag with a title and reason; slug defaults to null.
 */
package `fun`.harshit.studylauncher.data

data class Suggestion(val doIt: Boolean, val title: String, val why: String, val slug: String? = null)
