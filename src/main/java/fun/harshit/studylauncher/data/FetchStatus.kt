/*
 * Value holding a status string, a progress float, an optional url and an optional message.
 */
package `fun`.harshit.studylauncher.data

data class FetchStatus(val status: String, val progress: Float, val url: String?, val message: String? = null)
