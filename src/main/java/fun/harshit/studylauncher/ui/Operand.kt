package `fun`.harshit.studylauncher.ui

/** A parsed instruction: its kind, the name it refers to, optional params and
 * its source line. */
internal class Operand(
    val kind: String,
    val name: String,
    val p: Map<String, String> = emptyMap(),
    val line: Int = 0,
)
