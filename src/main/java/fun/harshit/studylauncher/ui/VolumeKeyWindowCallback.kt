package `fun`.harshit.studylauncher.ui

import android.view.KeyEvent
import android.view.Window
import androidx.compose.runtime.State

private class VolumeKeyWindowCallback(
    private val orig: Window.Callback,
    private val vol: State<((Int) -> Unit)?>,
) : Window.Callback by orig {
    // Volume keys are consumed and turned into page steps: down goes forward, up goes back.
    override fun dispatchKeyEvent(e: KeyEvent): Boolean {
        if (e.keyCode != KeyEvent.KEYCODE_VOLUME_UP && e.keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
            return orig.dispatchKeyEvent(e)
        if (e.action == KeyEvent.ACTION_DOWN) vol.value?.invoke(if (e.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) 1 else -1)
        // Key-down and key-up are both consumed, even when the handler is null, so the system
        // never sees these volume keys.
        return true
    }
}
