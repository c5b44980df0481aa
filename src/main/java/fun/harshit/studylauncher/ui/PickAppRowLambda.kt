/*
 * A no-argument callback bound to one app: calling it passes that app to onPick and returns Unit.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.AppInfo

internal class PickAppRowLambda(
    private val `$onPick`: Function1<AppInfo, Unit>,
    private val `$a`: AppInfo,
) : Function0<Any?> {
    override fun invoke(): Any {
        invoke_2()
        return Unit
    }

    fun invoke_2() {
        `$onPick`.invoke(`$a`)
    }
}
