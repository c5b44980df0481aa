/*
 * One chat message; only id, role and text are required, and the rest default to empty or null.
 */
package `fun`.harshit.studylauncher.jarvis

data class Msg(
  val id: Long, val role: String, val text: String,
  val attachments: List<Attachment> = emptyList(), val lang: String? = null, val retry: String? = null,
)
