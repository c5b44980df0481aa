package `fun`.harshit.core.suite

/** Result of a raw POST: status [code] and optional response [body]. */
class PostResult(val code: Int, val body: String? = null)
