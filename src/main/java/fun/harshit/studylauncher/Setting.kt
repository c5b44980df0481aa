package `fun`.harshit.studylauncher

/**
 * One entry of the settings registry in [Config]: what the assistant lists with config_list and
 * changes through Config.set. [get] reads the current value as text; [set] takes text and returns
 * null on success or a short reason. A [slow] setter runs off the main thread.
 */
class Setting(
    val id: String,
    val tab: String,
    val title: String,
    val desc: String,
    val kind: SKind,
    val min: Int = 0,
    val max: Int = 0,
    options: List<String> = emptyList(),
    val get: () -> String,
    val set: (String) -> String?,
    val slow: Boolean = false,
) {
    /** The allowed values of a CHOICE setting, in order. */
    val choices: List<String> = options

    /** Short description of the values this setting takes, shown next to it in listings. */
    fun typeHint(): String = when (kind) {
        SKind.BOOL -> "true/false"
        SKind.INT -> "$min..$max"
        SKind.CHOICE -> choices.joinToString("|")
        SKind.TEXT -> "text"
    }
}
