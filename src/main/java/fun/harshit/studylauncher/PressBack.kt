package `fun`.harshit.studylauncher

/**
 * Press the BACK key on the hidden virtual display.
 */
internal fun pressBack() = ScreenAgent.loopHiddenCall("vd_key", "keycode" to "BACK")
