package `fun`.harshit.studylauncher

/**
 * A spoken routine kept on the server: at [atTime] ("HH:MM") on [days] (day codes such as "mon";
 * none, or all seven, means every day) Keel speaks the answer to [prompt].
 */
data class SpokenRoutine(
    val id: String,
    val name: String,
    val atTime: String,
    val days: List<String> = emptyList(),
    val prompt: String = "",
    val enabled: Boolean = true,
) {
    val daily: Boolean get() = days.isEmpty() || days.size == RoutineJson.DAY_CODES.size
}
