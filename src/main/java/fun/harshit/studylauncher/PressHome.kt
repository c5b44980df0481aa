package `fun`.harshit.studylauncher

/**
 * Press the HOME key on the hidden virtual display.
 */
internal fun pressHome() = ScreenAgent.loopHiddenCall("vd_key", "keycode" to  "HOME")
