package `fun`.harshit.studylauncher.ui

/** A tunable parameter: key, label, default value and optional choices. */
internal class PDef(
    val key: String,
    val label: String,
    val default: String,
    val choices: List<String> = emptyList(),
)
