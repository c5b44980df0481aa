package `fun`.harshit.studylauncher

/**
 * One app from the suite catalog.
 *
 * [pkg] can be null when the app's package name is not known. [self] marks the launcher itself.
 */
data class SuiteApp(
    val id: String,
    val name: String,
    val description: String,
    val pkg: String?,
    val minSdk: Int,
    val latest: SuiteRelease?,
    /** Older releases. */
    val history: List<SuiteRelease> = emptyList()
) {
    /**
     * Either match marks the launcher, so a catalog entry with a null pkg is still caught by its
     * id.
     */
    val self: Boolean get() = id == "launcher" || pkg == "fun.harshit.studylauncher"
}
