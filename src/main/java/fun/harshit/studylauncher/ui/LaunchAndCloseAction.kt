package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.AppInfo

internal class LaunchAndCloseAction(
    private val onLaunch: W4.c_2,
    private val info: AppInfo,
    private val onClose: W4.a_2,
) : W4.a_2 {
    override fun invoke(): Any {
        launch()
        return J4.H_2.a
    }

    /**
     * The app is launched before onClose runs; swapping the two calls would close first.
     */
    fun launch() {
        onLaunch.invoke(info)
        onClose.invoke()
    }
}
