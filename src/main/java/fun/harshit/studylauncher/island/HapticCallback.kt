/*
 * Turns a view into a callable that passes each kind string to haptic.
 */
package `fun`.harshit.studylauncher.island

import android.view.View

internal class HapticCallback(private val view: View) : (String) -> Unit {
    override fun invoke(kind: String) {
        haptic(view, kind)
    }
}
