package `fun`.harshit.studylauncher

/**
 * One card in the app manager.
 *
 * [installed] is derived from [installedName]; [state] is reported separately.
 */
class SuiteRow(
    val app: SuiteApp,
    val installedName: String?,
    val installedCode: Long,
    val state: SuiteState,
    /** Where the installed app came from. */
    val source: String?
) {
    /**
     * This depends only on installedName, so it is not read from [state].
     */
    val installed: Boolean get() = installedName != null
}
