/*
 * An action that passes info to onLaunch and then calls onClose, in that order; invoking it just
 * runs launch.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.AppInfo

internal class LaunchAndCloseAction(
    private val onLaunch: (AppInfo) -> Unit,
    private val info: AppInfo,
    private val onClose: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        launch()
    }

    fun launch() {
        onLaunch.invoke(info)
        onClose.invoke()
    }
}
