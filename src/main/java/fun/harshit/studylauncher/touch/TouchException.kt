package `fun`.harshit.studylauncher.touch

/** Failure carrying a stable error [code]. */
class TouchException(val code: String, message: String) :
    Exception("$code: $message")
