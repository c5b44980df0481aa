package `fun`.harshit.core.suite

/** A failed server call; [code] is the HTTP status, 0 when no answer came. */
class ApiException(msg: String, val code: Int = 0) : Exception(msg)
