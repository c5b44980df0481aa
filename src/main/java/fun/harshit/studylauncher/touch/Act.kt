package `fun`.harshit.studylauncher.touch

/** Masked MotionEvent actions by name, as touch requests and logs spell them. */
object Act {
    private val NAMES = mapOf(
        0 to "DOWN", 1 to "UP", 2 to "MOVE", 3 to "CANCEL",
        5 to "POINTER_DOWN", 6 to "POINTER_UP",
    )
    private val CODES = NAMES.entries.associate { (k, v) -> v to k }

    /** The name of a masked action code; unknown codes keep their number. */
    fun name(code: Int): String = NAMES[code] ?: code.toString()

    /** The masked action code of a name (with or without "ACTION_"), or null. */
    fun code(name: String): Int? = CODES[name.uppercase().removePrefix("ACTION_")]
}
