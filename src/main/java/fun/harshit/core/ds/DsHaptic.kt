/*
 * Plays haptic feedback on a View. Newer HapticFeedbackConstants are used on API 30 or 34, with
 * older fallbacks below those levels. Every effect is skipped when haptics are turned off.
 * constantNameFor returns, as a string, the name of the constant the matching play method would
 * use for an interaction at a given SDK level, without touching a View.
 */
package `fun`.harshit.core.ds

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View

object DsHaptic {
    /**
     * If reading either setting throws, getOrDefault returns true, so haptics stay on.
     */
    private fun on(): Boolean = runCatching { DsEnv.hapticsEnabled() && Look.p.fx.haptics }.getOrDefault(true)

    /**
     * Unknown names fall back to CLOCK_TICK; e.g. "select" gives CLOCK_TICK at sdk 33 and
     * SEGMENT_TICK at 34.
     */
    fun constantNameFor(interaction: String, sdk: Int): String {
        return when (interaction) {
            "primary" -> "CONTEXT_CLICK"
            "select", "detent" -> if (sdk >= 34) "SEGMENT_TICK" else "CLOCK_TICK"
            "toggleOn" -> if (sdk >= 34) "TOGGLE_ON" else "CONTEXT_CLICK"
            "toggleOff" -> if (sdk >= 34) "TOGGLE_OFF" else "CONTEXT_CLICK"
            "drag" -> if (sdk >= 34) "DRAG_START" else "LONG_PRESS"
            "armed" -> if (sdk >= 34) "GESTURE_THRESHOLD_ACTIVATE" else "CLOCK_TICK"
            "disarmed" -> if (sdk >= 34) "GESTURE_THRESHOLD_DEACTIVATE" else "CLOCK_TICK"
            "longPress" -> "LONG_PRESS"
            "success" -> if (sdk >= 30) "CONFIRM" else "CONTEXT_CLICK"
            "refuse" -> if (sdk >= 30) "REJECT" else "LONG_PRESS"
            else -> "CLOCK_TICK"
        }
    }

    fun tick(v: View) { if (on()) v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK) }
    fun click(v: View) { if (on()) v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK) }
    fun longPress(v: View) { if (on()) v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS) }
    fun confirm(v: View) {
        if (!on()) return
        // CONFIRM needs API 30; older devices get CONTEXT_CLICK instead.
        v.performHapticFeedback(if (Build.VERSION.SDK_INT >= 30) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.CONTEXT_CLICK)
    }
    fun reject(v: View) {
        if (!on()) return
        // REJECT needs API 30; older devices get LONG_PRESS instead.
        v.performHapticFeedback(if (Build.VERSION.SDK_INT >= 30) HapticFeedbackConstants.REJECT else HapticFeedbackConstants.LONG_PRESS)
    }
    fun segmentTick(v: View) {
        if (!on()) return
        // SEGMENT_TICK, like the toggle, drag and gesture-threshold constants below, needs API 34.
        v.performHapticFeedback(if (Build.VERSION.SDK_INT >= 34) HapticFeedbackConstants.SEGMENT_TICK else HapticFeedbackConstants.CLOCK_TICK)
    }
    fun toggle(v: View, isOn: Boolean) {
        if (!on()) return
        v.performHapticFeedback(
            when {
                // Below API 34 both on and off give the same CONTEXT_CLICK, so the state cannot be
                // felt.
                Build.VERSION.SDK_INT >= 34 -> if (isOn) HapticFeedbackConstants.TOGGLE_ON else HapticFeedbackConstants.TOGGLE_OFF
                else -> HapticFeedbackConstants.CONTEXT_CLICK
            }
        )
    }
    fun dragStart(v: View) {
        if (!on()) return
        v.performHapticFeedback(if (Build.VERSION.SDK_INT >= 34) HapticFeedbackConstants.DRAG_START else HapticFeedbackConstants.LONG_PRESS)
    }
    fun threshold(v: View, armed: Boolean) {
        if (!on()) return
        v.performHapticFeedback(
            when {
                Build.VERSION.SDK_INT >= 34 -> if (armed) HapticFeedbackConstants.GESTURE_THRESHOLD_ACTIVATE else HapticFeedbackConstants.GESTURE_THRESHOLD_DEACTIVATE
                else -> HapticFeedbackConstants.CLOCK_TICK
            }
        )
    }
    /**
     * Gives the same effect as tick.
     */
    fun pulse(v: View) { if (on()) v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK) }
    fun land(v: View) {
        if (!on()) return
        // Same constants and API split as confirm.
        v.performHapticFeedback(if (Build.VERSION.SDK_INT >= 30) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.CONTEXT_CLICK)
    }
}
